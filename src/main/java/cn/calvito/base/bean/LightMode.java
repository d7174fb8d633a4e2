/*
 * Describes one light mode: a name, an id, a speed, a colour mode, an icon and up to six ColorBean
 * slots. The constructor fills the six slots, with ids 0 to 5, each holding a reference back to
 * this mode. Identity comes from modeId alone.
 */
package cn.calvito.base.bean;

import cn.calvito.base.DrawableRes2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LightMode implements Serializable {


    private String name;// 名字
    /**
     * Stays null until setModeId() runs, and hashCode() calls modeId.hashCode().
     */
    private Integer modeId;//模式Id
    /**
     * Counts how many of the six prebuilt slots are in use. It is set separately from
     * ColorBeanList, which always has six entries after construction.
     */
    private int colorSum = 0;//颜色数量，最大6种颜色变化
    private int colorMode;
    private int modeSpeed;//速度
    private int iconResId = DrawableRes2.ic_mode_default;
    protected boolean isCanChangeSpeedAndBright = true;// 是否可以调节速度和亮度

    public boolean isCanChangeSpeedAndBright() {
        return isCanChangeSpeedAndBright;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getModeId() {
        return modeId;
    }

    public void setModeId(byte modeId) {
        // Masks the byte to 0..255, so the byte 0x85 is stored as 133 rather than -123.
        this.modeId = modeId & 0xff;
    }

    public LightMode() {
        // The list field is declared further down, but its initializer runs before the constructor
        // body, so it is already non-null here.
        ColorBeanList.add(new ColorBean(this, 0));
        ColorBeanList.add(new ColorBean(this, 1));
        ColorBeanList.add(new ColorBean(this, 2));
        ColorBeanList.add(new ColorBean(this, 3));
        ColorBeanList.add(new ColorBean(this, 4));
        ColorBeanList.add(new ColorBean(this, 5));
    }

    public int getModeSpeed() {
        return modeSpeed;
    }

    public void setModeSpeed(int modeSpeed) {
        this.modeSpeed = modeSpeed;
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public List<ColorBean> ColorBeanList = new ArrayList<>();

    public int getColorSum() {
        return colorSum;
    }

    public void setColorSum(int colorSum) {
        this.colorSum = colorSum;
    }


    @Override
    public int hashCode() {
        return modeId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares hash codes, which are the modeId values.
        return hashCode() == obj.hashCode();
    }

    @Override
    public String toString() {
        return "LightMode{" +
                "name='" + name + '\'' +
                ", modeId=" + modeId +
                ", colorSum=" + colorSum +
                ", colorMode=" + colorMode +
                ", modeSpeed=" + modeSpeed +
                ", iconResId=" + iconResId +
                ", isCanChangeSpeedAndBright=" + isCanChangeSpeedAndBright +
                ", ColorBeanList=" + ColorBeanList.toString() +
                '}';
    }
}
