package cn.calvito.base.data;

/**
 * What a DataBean holds, and so what a data refresh is about.
 */
public enum DataType {
    DEVICES, GROUPS, SCENE
}
