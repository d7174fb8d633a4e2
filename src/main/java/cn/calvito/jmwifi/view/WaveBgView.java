/*
 * Draws expanding concentric ring outlines around the view's center. startWave sets a start radius
 * from a size in dp and launches a worker thread. Every 20 ms the worker grows the radius by speed
 * and sends message 1 to the handler, which invalidates. onDraw then strokes up to ringCount rings
 * spaced ringSpacing apart, each fading as it nears centerX. The wave ends, and a new startWave is
 * accepted, once the innermost ring passes centerX. The running and radius fields are written from
 * both threads.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.calvito.base.utils.DensityUtils;
import cn.calvito.jmwifi.R;

public class WaveBgView extends View {
    private int width;
    private int height;
    private float centerX;
    private float centerY;
    private Paint paint;
    private int maxRadius;
    private int ringCount = 3;//圈数
    private int ringSpacing;//上下两圈间距
    boolean running;
    int radius = 0;
    float speed;
    private float baseSpeed = 3.8f;// 速度系数
    private int ringDivisor = 3;// 圈显示出来的间距
    private int color = 0xff12b7f5;

    public WaveBgView(Context context) {
        super(context, null);
    }

    public WaveBgView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WaveBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthmode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            width = widthsize;
        } else {
            // Without an exact size, the view takes the pixel value DensityUtils reports for the
            // context.
            width = (int) DensityUtils.getMaxWigthPx(getContext());
        }

        if (heightmode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            height = heightsize;
        } else {
            height = (int) DensityUtils.getMaxHeightPx(getContext());
        }

        // Integer division comes first, so width 301 gives centerX 150. The ring spacing is a
        // third of half the height: height 600 gives maxRadius 300 and spacing 100.
        centerX = width / 2;
        centerY = height / 2;
        maxRadius = (int) centerY;
        ringSpacing = maxRadius / ringDivisor;

        // Paint is made on the first measure only, so a color from setHighlighted stays on later
        // measures; setHighlighted before the first measure throws on the null paint.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
        }


        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            for (int i = 0; i < ringCount; i++) {
                // Rings whose radius would not be positive are skipped, so inner rings appear one
                // by one as the radius grows.
                if (radius - ringSpacing * i > 0) {
                    // Alpha falls linearly from 100 at the center to 0 at centerX. With centerX
                    // 200 and a ring radius of 150, a = 50 / 200 * 100 = 25; rings beyond centerX
                    // give negative values, which are clamped to 0.
                    int a = (int) (((centerX - (radius - i * ringSpacing)) / centerX) * 100);
                    paint.setAlpha(a < 0 ? 0 : a);
                    canvas.drawCircle(centerX, centerY, radius - i * ringSpacing, paint);
                }
            }
            // Wave ends once the innermost ring passes centerX; running false also ends the worker
            // loop, which ends it at the same point itself when no draw comes (view hidden or
            // detached).
            if (radius - ringCount * ringSpacing > centerX) {
                // Restores alpha so the paint does not keep the last ring's fade.
                paint.setAlpha(100);
                running = false;
                radius = 0;
            }
        }
    }


    public void startWave(final int sizeDp) {
        if (!running) {
            running = true;
            speed = baseSpeed;
            // The start radius is half the given size. Speed scales with the size relative to 60
            // dp, so 120 dp gives 3.8 * 2 = 7.6 per step.
            radius = DensityUtils.dp2px(getContext(), sizeDp) / 2;
            speed = speed * ((float) sizeDp / 60);
            new Thread() {
                public void run() {
                    try {
                        while (running) {
                            // radius is an int, so the compound add truncates: with speed 7.6 the
                            // radius grows by 7 per step.
                            radius += speed;
                            sleep(20);
                            handler.sendEmptyMessage(1);
                            if (radius - ringCount * ringSpacing > centerX) {
                                running = false;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                invalidate();
            }
        }
    };


    /**
     * Switches the ring color between the primary and grey resources; onDraw still sets each
     * ring's alpha on top of it.
     */
    public void setHighlighted(boolean isHighlight) {
        if (isHighlight) {
            color = getResources().getColor(R.color.colorPrimary);
        }else {
            color = getResources().getColor(R.color.wave_grey);
        }
        paint.setColor(color);
    }
}
