/*
 * Runs LightModeDialog's slide steps on its looper's thread: the slide threads only post message
 * codes, and this handler changes the panel's padding and visibility. The offset is read in dp
 * from slideOffset and converted to pixels for the top padding.
 */
package cn.calvito.base.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.calvito.base.utils.DensityUtils;

class SlideHandler extends Handler {
    final LightModeDialog dialog;

    SlideHandler(LightModeDialog modeDialog) {
        dialog = modeDialog;
    }

    // 0: apply the current slide offset, 1: show the panel, 2: hide the panel
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.slidePanel.setPadding(0, DensityUtils.dp2px(dialog.getContext(), dialog.slideOffset), 0, 0);
                break;
            case 1:
                dialog.slidePanel.setVisibility(View.VISIBLE);
                break;
            case 2:
                dialog.slidePanel.setVisibility(View.GONE);
                break;
        }
    }
}
