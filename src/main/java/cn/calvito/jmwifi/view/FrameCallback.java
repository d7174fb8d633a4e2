/*
 * Declares a hook that receives a canvas and a time value so an implementer can draw one frame.
 */
package cn.calvito.jmwifi.view;

import android.graphics.Canvas;

public interface FrameCallback {
    void drawFrame(Canvas canvas, long currentTime);
}
