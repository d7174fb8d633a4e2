/*
 * Models one bar in a row of equal-width columns. advance moves the bar's phase forward by elapsed
 * time, and draw paints a bottom-anchored rectangle whose height follows a sine of that phase.
 */
package cn.calvito.jmwifi.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class WaveBar {
    private final int height;
    private final float speed;
    private float phase;
    private final int left, right;
    private final Rect bounds;

    public WaveBar(int index, int itemWidth, int height, float speed, int space) {
        this.height = height;
        this.speed = speed;
        // For example, index 2, itemWidth 40 and space 10 give left 85 and right 115, leaving a
        // 5-pixel gap on each side of the column.
        left = index * itemWidth + space / 2;
        right = (index + 1) * itemWidth - space / 2;
        bounds = new Rect();
        bounds.set(left, 0, right, height);
        phase = (float) Math.random();
    }

    public void advance(float dt) {
        phase += dt * speed / height;
        phase -= Math.floor(phase);
    }

    public void draw(Canvas canvas, Paint paint) {
        // Over phase 0 to 1, sin(phase·π) rises from 0 to 1 and falls back. Phase 0.5 therefore
        // fills the whole height, and phase 0 gives an empty rectangle.
        float f = (float) Math.sin(phase * Math.PI);
        bounds.set(left, (int) (height * (1 - f)), right, height);
        canvas.drawRect(bounds, paint);
    }
}
