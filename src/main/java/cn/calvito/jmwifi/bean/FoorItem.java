/*
 * Mutable holder for one bottom tab's appearance and selection state: its label text and resource
 * id, drawables for the normal and pressed looks, the page index it stands for, and display flags.
 * The label text is resolved once, in the constructor, from the application's resources. After
 * that, tabName and tabNameResId change only through their own setters and can drift apart.
 */
package cn.calvito.jmwifi.bean;

import android.support.annotation.DrawableRes;

import cn.calvito.base.MyApplication;

public class FoorItem {

    private String tabName;
    private int tabNameResId;
    @DrawableRes
    private int normalId;
    @DrawableRes
    private int pressId;
    private int pagePos;
    /**
     * Starts false, but the constructor always overwrites it with startSelect.
     */
    private boolean isSelect = false;
    private boolean isShowText = true;
    /**
     * Height in dp, 46 by default; the constructor leaves it alone, so only setHeightDp changes
     * it.
     */
    private int heightDp = 46;

    public FoorItem(int nameResourceId, int pagePos, int normalId, int pressId, boolean startSelect) {
        this.tabNameResId = nameResourceId;
        // Needs MyApplication's instance to exist already, because the string is looked up here,
        // once, and not when getTabName is called.
        this.tabName = MyApplication.getInstance().getString(nameResourceId);
        this.normalId = normalId;
        this.pressId = pressId;
        this.pagePos = pagePos;
        this.isSelect = startSelect;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setShowText(boolean showText) {
        isShowText = showText;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public void setHeightDp(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getTabNameResId() {
        return tabNameResId;
    }

    public void setTabNameResId(int tabNameResId) {
        this.tabNameResId = tabNameResId;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getNormalId() {
        return normalId;
    }

    public void setNormalId(int normalId) {
        this.normalId = normalId;
    }

    public int getPressId() {
        return pressId;
    }

    public void setPressId(int pressId) {
        this.pressId = pressId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        // isShowText and heightDp are not included in this text.
        return "FoorItem{" +
                "isSelect=" + isSelect +
                ", tabName='" + tabName + '\'' +
                ", tabNameResId=" + tabNameResId +
                ", pagePos=" + pagePos +
                ", normalId=" + normalId +
                ", pressId=" + pressId +
                '}';
    }
}
