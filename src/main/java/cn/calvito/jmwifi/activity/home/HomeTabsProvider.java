/*
 * Builds the ordered list of home-screen tab descriptors lazily and only once. The list is cached
 * in tabItems, so the voice setting is read only on the first getTabItems call. Later changes to
 * that setting don't alter the tabs.
 */
package cn.calvito.jmwifi.activity.home;

import cn.calvito.base.MyApplication;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.bean.FoorItem;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsProvider extends Presenter<HomeView> {

    private List<FoorItem> tabItems;

    public List<FoorItem> getTabItems() {
        if (tabItems == null) {
            tabItems = new ArrayList<>();
            tabItems.add(new FoorItem(
                    R.string.device_txt,
                    0,
                    R.drawable.ic_tab_dv_b,
                    R.drawable.ic_tab_dv_a,
                    true
            ));
            tabItems.add(new FoorItem(
                    R.string.group_txt,
                    1,
                    R.drawable.ic_tab_gr_b,
                    R.drawable.ic_tab_gr_a,
                    false
            ));
            // The voice tab sits between group and scene and gets -1 where the other tabs get 0 to
            // 3. With voice on, those numbers no longer match list positions: scene has 2 but sits
            // at index 3.
            if (MyApplication.getInstance().isVoiceEnabled()) {
                FoorItem voiceItem = new FoorItem(
                        R.string.voice_txt,
                        -1,
                        R.drawable.ic_voice_256px,
                        R.drawable.ic_voice_256px,
                        false
                );
                voiceItem.setShowText(false);
                voiceItem.setHeightDp(60);
                tabItems.add(voiceItem);
            }
            tabItems.add(new FoorItem(
                    R.string.scene_txt,
                    2,
                    R.drawable.ic_tab_scene_b,
                    R.drawable.ic_tab_scene_a,
                    false
            ));
            tabItems.add(new FoorItem(
                    R.string.server_txt,
                    3,
                    R.drawable.ic_tab_service_b,
                    R.drawable.ic_tab_service_a,
                    false
            ));
        }
        return tabItems;
    }

}
