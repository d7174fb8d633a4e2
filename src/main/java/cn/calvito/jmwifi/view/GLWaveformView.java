/*
 * A GLSurfaceView that draws waveform lines through a WaveformRenderer built around itself. Each
 * onResume asks any earlier WaveformThread to stop and starts a new one. The new thread gets a
 * handler whose ResultHandlerCallback stores the line lists it receives in lines. onPause asks the
 * current thread to stop. buildLines turns the settings fields into lineCount lines of normalised
 * point pairs.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class GLWaveformView extends GLSurfaceView {
    float amplitude = 5f;

    float speed = 1.0f;

    /**
     * Copied from phase in the constructor and added to the sine argument in buildLines.
     */
    float initialPhase;

    float phase = -0.15f;

    private float barWidth = 0.075f;

    private float step = 2f;

    private float frequency = 0.1875f;

    private int lineCount = 5;

    private Handler handler;

    private WaveformRenderer renderer;

    private WaveformThread thread;

    List<WaveformLine> lines;

    public GLWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialPhase = phase;
        handler = new Handler(new ResultHandlerCallback(this));
        renderer = new WaveformRenderer(this);
        this.setRenderer(renderer);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (thread != null) {
            thread.requestStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (thread != null) {
            thread.requestStop();
        }
        thread = new WaveformThread(this, handler);
        thread.start();
    }

    final List<WaveformLine> buildLines(int width, int height) {
        List<WaveformLine> lines = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            final WaveformLine line = new WaveformLine(this);
            final float halfWidth = width / 2f;
            final float maxAmplitude = height / 2f - 4.0f;
            final float progress = 1.0f - (float) i / lineCount;
            float waveOffset = (1.5f * progress - 0.5f) * barWidth;
            line.highlighted = i == 0;
            line.width = line.highlighted ? 1f :
                    (float) Math.min(
                            1d,
                            (progress / 3.0f * 2.0f) + (1.0f / 3.0f)
                    );
            // Samples every step pixels, including width itself when it falls on the grid: width
            // 100 gives x = 0, 2, …, 100, which is 51 points.
            for (float x = 0; x < width + step; x += step) {
                // parabolic envelope: 1 at the centre, 0 at both edges
                float scaling = 1.0f - (float) Math.pow(1 / halfWidth * (x - halfWidth), 2);
                // Across the full width the sine argument grows by 33.75/π, about 10.7 radians or
                // 1.7 cycles.
                float y = scaling * maxAmplitude * waveOffset * (float) Math.sin(180f * x * frequency / (width * Math.PI) + initialPhase);
                line.points.add(
                        x * 2 / width
                );
                line.points.add(
                        y * 1 / height
                );
            }
            line.updateBuffer();
            lines.add(line);
        }
        return lines;
    }
}
