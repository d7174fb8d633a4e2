package cn.calvito.base.bean;

/**
 * One step of a custom mode as sent to a light: [0] mode id, [2] high nibble the mode type,
 * [5..7] R, G, B, [8] lum, [9] brightness.
 */
public class MycolorBean {
    public byte[] params = new byte[10];
}
