/*
 * Detail screen that shows the activity_alexa_help layout and sets the toolbar title to the shared
 * help title. It adds no views or listeners of its own.
 */
package cn.calvito.wifimodule.activity.other.help;

import cn.calvito.base.base.view.BaseDetailActivity;
import cn.calvito.wifimodule.LayoutIds;
import cn.calvito.wifimodule.StringIds;

public class AlexaHelpActivity extends BaseDetailActivity {
    @Override
    public int getLayoutId() {
        return LayoutIds.activity_alexa_help;
    }

    @Override
    public void initData() {
        toolbar.setTitle(getString(StringIds.help_title));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {

    }

}
