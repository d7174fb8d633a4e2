/*
 * Draws five stacked sine curves and animates them by itself: each onDraw shifts the phase and
 * calls invalidate, so the next frame moves the waves. The first curve uses a 1 px paint. The
 * others use a 0.5 px paint whose alpha falls with the curve index. Amplitudes shrink with the
 * index and taper to zero at both edges.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * // 伴随的波形
 */
public class WaveformView extends View {
    private float primaryStrokeWidth = 1.0f;
    private float secondaryStrokeWidth = 0.5f;
    private float amplitude = 0.0575f;
    private int strokeColor = 0xff444444;
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private int xStep = 2;
    private int waveCount = 5;
    private float frequency = 0.1875f;
    private float phaseStep = -0.1875f;
    private float phase = phaseStep;
    private Path wavePath;
    private float lastX;
    private float lastY;

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initPaints();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        primaryPaint = new Paint();
        primaryPaint.setStrokeWidth(primaryStrokeWidth);
        primaryPaint.setAntiAlias(true);
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setColor(strokeColor);

        secondaryPaint = new Paint();
        secondaryPaint.setStrokeWidth(secondaryStrokeWidth);
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setColor(strokeColor);
        wavePath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < waveCount; i++) {
            float halfHeight = height / 2f;
            float halfWidth = width / 2f;
            float maxAmplitude = halfHeight / 2f - 4;

            // progress = 1 - i / 5 gives 1, 0.8, 0.6, 0.4 and 0.2. (1.5 * progress - 0.5) then
            // gives 1, 0.7, 0.4, 0.1 and -0.2 times amplitude, so the last curve is inverted.
            float progress = 1.0f - (float) i * 1 / waveCount;
            float normedAmplitude = (1.5f * progress - 0.5f) * amplitude;
            // The alpha factor is min(1, 2p/3 + 1/3): curve 1 gets 0.867 * 255 = 221 and curve 4
            // gets 0.467 * 255 = 119.
            float multiplier = (float) Math.min(1.0, progress / 3f * 2f + 1f / 3f);
            if (i != 0) secondaryPaint.setAlpha((int) (multiplier * 0xff));
            wavePath.reset();
            // x steps by 2 while below width + 2, so the last point lands at width or width + 1.
            for (int x = 0; x < xStep + width; x += xStep) {
                // Parabolic envelope that is 1 at the horizontal center and 0 at x = 0 and x =
                // width.
                float scaling = 1f - (float) Math.pow(1f / halfWidth * (x - halfWidth), 2);
                float y = scaling * maxAmplitude * normedAmplitude * (float) Math.sin(x * 180 * frequency / (width * Math.PI) + phase) + halfHeight;
                if (x == 0) {
                    wavePath.moveTo(x, y);
                } else {
                    wavePath.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            if (i == 0) {
                canvas.drawPath(wavePath, primaryPaint);
            } else {
                canvas.drawPath(wavePath, secondaryPaint);
            }
        }
        phase += phaseStep;
        invalidate();
    }
}
