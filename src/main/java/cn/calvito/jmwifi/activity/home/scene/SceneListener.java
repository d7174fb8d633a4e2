/*
 * Callbacks SceneAdapter raises for taps on scene rows and the add row: rename, edit, add and
 * delete.
 */
package cn.calvito.jmwifi.activity.home.scene;

import cn.calvito.base.bean.SceneInfo;

public interface SceneListener {
    void showRenameDialog(int position);

    void openEditScene(SceneInfo info);

    void addScene();

    void confirmDelete(SceneInfo info);
}
