/*
 * Declares the scene calls that a light device type must provide: adding, adding or editing,
 * loading, querying and deleting scenes by id.
 */
package cn.calvito.base.bean.impl;

/**
 * Scene operations a light device implements.
 */
public interface LigthSceneImpl {
    public void addScene(int sceneId, String name);

    public void addOrEditScene(int sceneId, String name);

    public void loadSceneById(int sceneId);

    public void queryScene();

    public void deleteScene(int sceneId);
}
