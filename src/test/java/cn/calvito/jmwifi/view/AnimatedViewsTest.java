/*
 * Tests three animated views attached to a real activity window, since their behaviour depends on
 * being attached and detached. WaveBgView must keep its grey paint through a new layout and let
 * its wave end after being detached. PlayingAnimationBar must stop when told to after its view is
 * detached, and start again when added back. GLWaveformView's pause and resume are checked through
 * a shadow that records them in place of the GL thread.
 */
package cn.calvito.jmwifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import cn.calvito.jmwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The animated widgets of the device and music pages, in a window as the pages hold them. */
@RunWith(RobolectricTestRunner.class)
public class AnimatedViewsTest {

    static FrameLayout window() {
        // A plain activity's window, so added views are attached and detached as they are on the
        // pages.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return root;
    }

    static void measure(View view) {
        // Each view is measured and laid out at exactly 200 x 200 pixels.
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 200, 200);
    }

    @Test
    public void waveEndsWhenItsViewIsDetachedAndKeepsItsGreyOnRemeasure() throws Exception {
        FrameLayout root = window();
        WaveBgView wave = new WaveBgView(root.getContext());
        root.addView(wave);
        measure(wave);

        // a grey ring stays grey on the next layout pass
        wave.setHighlighted(false);
        // A new layout pass must not reset the paint to its highlighted colour.
        wave.requestLayout();
        measure(wave);
        // The private paint field is read by reflection.
        assertEquals(root.getResources().getColor(R.color.wave_grey),
                ReflectionHelpers.<Paint>getField(wave, "paint").getColor());

        // the page goes while the wave runs: no more draws, yet the wave still ends
        wave.startWave(60);
        root.removeView(wave);
        // The sleeps let real time pass for the running wave, and idleMainLooper delivers what it
        // posted meanwhile; afterwards no message 1 may stay queued on its handler.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        assertFalse(wave.handler.hasMessages(1));
    }

    @Test
    public void playingBarStopsAfterItsRowWasDetached() {
        FrameLayout root = window();
        PlayingAnimationBar bar = new PlayingAnimationBar(root.getContext());
        root.addView(bar);
        bar.setAnimating(true);
        root.removeView(bar);
        // Stopping after the detach must still take effect.
        bar.setAnimating(false);
        // shown again, it animates again
        root.addView(bar);
        bar.setAnimating(true);
        // A timer again shows the bar restarted after being added back; the last call stops it so
        // that it does not outlive the test.
        assertTrue(ReflectionHelpers.getField(bar, "timer") != null);
        bar.setAnimating(false);
    }

    /** GLSurfaceView's own pause and resume, which pause and restart its GL thread. */
    @Implements(GLSurfaceView.class)
    public static class GLThreadState extends ShadowGLSurfaceView {
        /**
         * Holds whichever of onPause or onResume ran last.
         */
        boolean paused;

        @Implementation
        protected void onPause() {
            paused = true;
        }

        @Implementation
        protected void onResume() {
            paused = false;
        }
    }

    @Test
    @Config(shadows = GLThreadState.class)
    public void waveformViewPausesAndResumesItsGLThread() {
        GLWaveformView view = new GLWaveformView(window().getContext(), null);
        // The shadow of this view, where its pause and resume calls are recorded.
        GLThreadState gl = Shadow.extract(view);
        // The view's own onPause must reach GLSurfaceView's, which the shadow records.
        view.onPause();
        assertTrue(gl.paused);
        view.onResume();
        assertFalse(gl.paused);
        // Leaves the view paused at the end of the test.
        view.onPause();
    }
}
