/*
 * Rebuilds the scene list when ScenePage sends message 1, receiving the page through WeakHandler.
 * It drops scenes that no longer have any lights, pushes the rest into the page's adapter,
 * creating and attaching one if missing, and then decides whether the description panel is shown.
 */
package cn.calvito.jmwifi.activity.home.scene;

import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import cn.calvito.base.base.WeakHandler;
import cn.calvito.base.bean.SceneInfo;
import cn.calvito.base.data.DataCenter;
import cn.calvito.base.utils.LogUtils;

import com.telink.bluetooth.TelinkLog;

import java.util.Locale;

class SceneHandler extends WeakHandler<ScenePage> {
    public SceneHandler(ScenePage scenePage) {
        super(scenePage);
    }

    @Override
    public void onMessage(ScenePage scenePage, Message msg) {
        // Messages arriving while isShown is true are discarded, not kept for later.
        if (scenePage.isShown) {
            return;
        }
        switch (msg.what) {
            case 1:
                SparseArray<SceneInfo> scenes = DataCenter.getInstance().getScenes().getDatas();
                for (int i = 0; i < scenes.size(); i++) {
                    SceneInfo info = scenes.valueAt(i);
                    if (info != null) {
                        if (info.getSceneLightList().size() == 0) {
                            LogUtils.e("发现该情景已经没有设备了,需要删除..." + info.getName());
                            // removeAt shifts later entries down one index, so i steps back to
                            // check the entry that moved into slot i.
                            scenes.removeAt(i);
                            i--;
                        }
                    }
                }
                if (scenePage.adapter != null) {
                    scenePage.adapter.setScenes(scenes);
                } else {
                    scenePage.adapter = new SceneAdapter(scenePage.activity, scenes);
                    scenePage.sceneList.setAdapter(scenePage.adapter);
                    scenePage.adapter.notifyDataSetChanged();
                }
                // The panel shows only for jmwifi builds with four or fewer scenes, and stays
                // hidden when the default locale's country contains "jp"; e.g. 3 scenes with
                // country "us" show it, 5 scenes hide it.
                if (scenePage.isJmwifi && scenePage.adapter.getScenes().size() <= 4) {
                    Locale locale = Locale.getDefault();
                    String language = locale.getLanguage();
                    String country = locale.getCountry().toLowerCase();
                    TelinkLog.e("===" + country + "__" + language);
                    if (country.contains("jp")) {
                        scenePage.descView.setVisibility(View.GONE);
                    } else {
                        scenePage.descView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scenePage.descView.getVisibility() != View.GONE) {
                        scenePage.descView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
