/*
 * Holds one colour slot of a light mode: an id, a brightness, RGB channels and two white channels.
 * The slot is filled by parse() from a notify packet, and it keeps a reference to the LightMode
 * that owns it.
 */
package cn.calvito.base.bean;

import java.io.Serializable;

public class ColorBean implements Serializable {
    /**
     * Boxed so that hashCode() can delegate to Integer.hashCode(), which is the id value itself;
     * for example, id 3 hashes to 3.
     */
    public Integer colorId;//颜色ID
    public int brightness;//亮度
    public int color_R;//RGB颜色 R
    public int color_G;//RGB颜色 G
    public int color_B;//RGB颜色 B
    public int cct_Y;//WW
    public int cct_W;//CW
    /**
     * Set once in the constructor and never reassigned. LightMode passes itself here when it
     * builds its six slots.
     */
    final LightMode lightMode;

    public ColorBean(LightMode mode, int colorId) {
        this.lightMode = mode;
        this.colorId = colorId;
    }

    /**
     * Needs at least 9 bytes, because it reads indexes 3 to 8; a shorter array throws
     * ArrayIndexOutOfBoundsException. Masking with 0xff turns each signed byte into 0..255, so the
     * byte -1 is stored as 255.
     */
    public void parse(byte[] notify_data) {
        this.brightness = notify_data[3] & 0xff;
        this.color_R = notify_data[4] & 0xff;
        this.color_G = notify_data[5] & 0xff;
        this.color_B = notify_data[6] & 0xff;
        this.cct_Y = notify_data[7] & 0xff;
        this.cct_W = notify_data[8] & 0xff;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the hash codes, which are the colorId values.
        return hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        return colorId.hashCode();
    }

    @Override
    public String toString() {
        return "\nColorBean{" +
                "colorId=" + colorId +
                ", brightness=" + brightness +
                ", color_R=" + color_R +
                ", color_G=" + color_G +
                ", color_B=" + color_B +
                ", cct_Y=" + cct_Y +
                ", cct_W=" + cct_W +
                '}';
    }
}
