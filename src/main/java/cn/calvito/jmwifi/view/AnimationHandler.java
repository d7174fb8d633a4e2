/*
 * Runs ImageShadeView's circle animation: what 0 just redraws, and what 100 grows the radius,
 * redraws and reposts itself after 10 ms until the radius passes two-thirds of height, then resets
 * the counters, hides the view and calls the listener.
 */
package cn.calvito.jmwifi.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AnimationHandler extends Handler {
    private final ImageShadeView view;

    AnimationHandler(ImageShadeView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                view.invalidate();
                break;
            case 100:
                if (view.animating) {
                    view.frameCount++;
                    // Each frame adds speed + 20, and every fifth frame raises speed by 15: frames
                    // 1 to 5 add 20 each (radius 100), then frames 6 to 10 add 35 each.
                    view.radius += view.speed + 20;
                    if (view.frameCount % 5 == 0) {
                        view.speed += 15;
                    }
                    view.invalidate();
                    // Integer division, so with a height of 1920 the cap is 1280.
                    if (view.radius > view.height * 2 / 3) {
                        view.radius = view.height * 2 / 3;
                        view.frameCount = 0;
                        view.speed = 0;
                        view.animating = false;
                        view.setVisibility(View.GONE);
                        this.removeMessages(100);
                        if (view.listener != null)
                            view.listener.onChanged();
                    } else {
                        this.sendEmptyMessageDelayed(100, 10);
                    }
                }
                break;
        }
    }
}
