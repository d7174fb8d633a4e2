package cn.calvito.base.bean.impl;

/**
 * Group operations a light device implements.
 */
public interface LightGroupImpl {
    public void addGroup(int groupId);

    public void queryGroup();

    public void deleteGroup(int groupId);
}
