/*
 * Shows one-time guide overlays and an animated shade view as full-screen sub-panel windows over
 * an activity, all through one shared instance. The two init methods mark the resource id as shown
 * in shared preferences, build window params and post the view to a main-looper handler, which
 * attaches it 500 ms later; tapping the guide removes it. addImageShadeView posts message 100
 * instead, and that attach is retried until it succeeds; removeView detaches the shade view.
 * windowManager and params are shared fields that every call overwrites, so queued messages use
 * whatever values the latest call left.
 */
package cn.calvito.jmwifi.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.calvito.base.utils.DensityUtils;
import cn.calvito.base.utils.ShareUtils;
import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.view.ImageShadeView;

public class GuideUtil {
    private static GuideUtil instance;
    WindowManager windowManager;
    View imgView;
    WindowManager.LayoutParams params;
    ImageShadeView imageShadeView;
    Handler handler;
    /**
     * Set once the shade view is attached and cleared by removeView, which only detaches while
     * this is set.
     */
    boolean isAddOk;

    private GuideUtil() {
        isAddOk = false;
        // The handler is bound to the main looper, so window attaches run on the UI thread
        // whichever thread posts the messages.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what != 1) {
                    // isAddOk stops a second attach of the shade view while one is attached.
                    if (what == 100 && !isAddOk) {
                        try {
                            windowManager.addView(imageShadeView, params);
                            imageShadeView.startAnimation();
                            isAddOk = true;
                            // Once the attach succeeds, this drops any retries still queued from
                            // earlier failures.
                            removeMessages(100);
                        } catch (Exception e) {
                            // retry shortly until the view can be attached
                            handler.sendEmptyMessageDelayed(100, 5L);
                        }
                    }
                    return;
                }
                // Adds the view that was queued with the message, so two guides queued within the
                // delay each attach their own; params is whatever it holds when the message runs.
                windowManager.addView((View) message.obj, params);
            }
        };
    }

    /**
     * Creates the shared instance lazily under the class lock. Its handler takes the main looper
     * explicitly, so the first call may come from any thread.
     */
    public static GuideUtil getInstance() {
        synchronized (GuideUtil.class) {
            if (instance == null) {
                instance = new GuideUtil();
            }
        }
        return instance;
    }

    public void initGuide(Activity activity, int resId) {
        // The preference key is the resource id written as a string. Because the flag is set
        // before the view is shown, each guide appears at most once, even if the delayed attach
        // never runs.
        if (((Boolean) ShareUtils.getInstance().getValue("" + resId, "Boolean")).booleanValue()) {
            return;
        }
        ShareUtils.getInstance().setValue("" + resId, true);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The window covers the full screen size that DensityUtils reports, anchored at the
        // top-left corner.
        params.width = (int) DensityUtils.getMaxWigthPx(activity);
        params.height = (int) DensityUtils.getMaxHeightPx(activity);
        params.windowAnimations = R.style.guide_anim;
        windowManager = activity.getWindowManager();
        imgView = new ImageView(activity);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (imgView instanceof ImageView) {
            ImageView imageView = (ImageView) imgView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(resId);
        }
        // The attach happens 500 ms later on the main thread, not inside this call.
        handler.sendMessageDelayed(handler.obtainMessage(1, imgView), 500L);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view passed to onClick is the guide itself, so a tap anywhere on the
                // full-screen image detaches it.
                windowManager.removeView(view);
            }
        });
    }

    public void initLayoutGuide(Activity activity, @LayoutRes int layoutId) {
        if (((Boolean) ShareUtils.getInstance().getValue("" + layoutId, "Boolean")).booleanValue()) {
            return;
        }
        ShareUtils.getInstance().setValue("" + layoutId, true);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = (int) DensityUtils.getMaxWigthPx(activity);
        params.height = (int) DensityUtils.getMaxHeightPx(activity);
        params.windowAnimations = R.style.guide_anim;
        windowManager = activity.getWindowManager();
        // Unlike initGuide, the guide here is a layout inflated without a parent. Only taps that
        // reach its root view dismiss it.
        imgView = View.inflate(activity, layoutId, null);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.sendMessageDelayed(handler.obtainMessage(1, imgView), 500L);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowManager.removeView(view);
            }
        });
    }

    /**
     * Unlike the guides, there is no one-time check, no delay and no window animation. The attach
     * is queued at once as message 100.
     */
    public void addImageShadeView(Activity activity, ImageShadeView imageShadeView) {
        this.imageShadeView = imageShadeView;
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = (int) DensityUtils.getMaxWigthPx(activity);
        params.height = (int) DensityUtils.getMaxHeightPx(activity);
        windowManager = activity.getWindowManager();
        imageShadeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.sendEmptyMessage(100);
    }

    /**
     * Only the shade view is removed, and only while it is attached, so the next shade view can be
     * attached again; guide views go away on their own click.
     */
    public void removeView() {
        if (imageShadeView != null && isAddOk) {
            windowManager.removeView(imageShadeView);
            isAddOk = false;
        }
    }
}
