/*
 * Animated view that draws a list of WaveBar objects with one shared paint, whose shader is a
 * vertical gradient from the start color to the end color. setAnimating(true) starts a Timer whose
 * ticks are posted to a Handler. There, tick advances every bar by the frame interval and
 * invalidates, so onDraw repaints them. setAnimating(false), or detaching from the window, cancels
 * the timer. Style attributes set the bar count, width, colors, frame rate and duration once, at
 * construction.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.StyleableIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayingAnimationBar extends View {
    private Paint paint;
    private List<WaveBar> bars;
    private boolean animating;
    private Timer timer;
    Handler handler;
    private final int fps;
    private final float duration;
    private final int barWidth;
    private final int barCount;
    private final int endColor;
    private final int startColor;
    public PlayingAnimationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults when an attribute is absent: 16 fps, 3000 ms, width 0, 3 bars and gray for both
        // colors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableIds.playingAnimationBarAttrs);

        fps = typedArray.getInteger(R.styleable.PlayingAnimationBar_bar_d_fps, 16);

        duration = typedArray.getInt(R.styleable.PlayingAnimationBar_bar_c_duration, 3000);

        barWidth = (int) typedArray.getDimension(R.styleable.PlayingAnimationBar_bar_e_width, 0);

        barCount = typedArray.getInt(R.styleable.PlayingAnimationBar_bar_a_count, 3);

        endColor = typedArray.getColor(R.styleable.PlayingAnimationBar_bar_b_end_color, Color.GRAY);

        startColor = typedArray.getColor(R.styleable.PlayingAnimationBar_bar_f_start_color, Color.GRAY);

    }

    public PlayingAnimationBar(Context context) {
        this(context, null);
        // The paint, bar list and Handler are created after the chained constructor returns; the
        // no-argument Handler binds to the constructing thread's looper.
        init();
    }

    public PlayingAnimationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        bars = new ArrayList<>();
        handler = new Handler();
    }

    public void setAnimating(boolean animating) {
        if (animating) {
            if (!this.animating) {
                // The period is 1000 / fps in integer milliseconds, e.g. 62 ms at 16 fps, so fps
                // must be nonzero. The TimerTask runs off the main thread and only posts
                // refreshTask to the handler.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(refreshTask);
                    }
                }, 0, 1000 / fps);
            }
        } else {
            if (this.animating) {
                timer.cancel();
                timer = null;
            }
        }
        // Calling again with the current value only stores it, so at most one timer runs.
        this.animating = animating;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks after detach, and animating goes false with the timer, so a later
        // setAnimating(false) finds no timer to cancel and setAnimating(true) starts a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        animating = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The base speed is twice the measured height per duration, e.g. 300 px over 3000 ms gives
        // 0.2 px per ms. Each bar scales it by a random factor in [0.9, 1.1). The bar interval is
        // width / (count + 1): 200 px and 3 bars give 50.
        float speed = getMeasuredHeight() * 2  / duration;
        int interval = getWidth() / (barCount+ 1);
        int baseY = getHeight();
        // Old bars are dropped, so each resize rebuilds the whole set for the new size.
        bars.clear();
        for (int i = 0; i < barCount; i++)
            bars.add(new WaveBar(i, interval, baseY, (float) (speed * (1.0 + (Math.random() - 0.5) * 0.2f)), barWidth));

        LinearGradient linearGradient = new LinearGradient(0, 0, 0, h, startColor,endColor, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (WaveBar b : bars) {
            b.draw(canvas, paint);
        }
    }

    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    final void tick() {
        for (WaveBar b : bars) {
            // Each tick advances by the same integer interval that the timer uses as its period.
            b.advance(1000 / fps);
        }
        invalidate();
    }
}
