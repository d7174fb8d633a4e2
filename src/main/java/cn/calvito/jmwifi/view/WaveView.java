/*
 * RenderView subclass that draws a mirrored wave in drawFrame and draws nothing while inactive.
 * Each frame samples a damped sine at 65 evenly spaced x positions, with a phase that shifts with
 * deltaMillis. It builds a top path, its mirror below the center line, and a thin copy at one
 * fifth of the offset. The filled paths go into an offscreen layer and are tinted in SRC_IN mode
 * by gradient rectangles spanning the detected peaks. The paths are then stroked on top.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import cn.calvito.base.utils.LogUtils;
import cn.calvito.jmwifi.R;

public class WaveView extends RenderView {
    //视图宽度
    private int viewWidth;
    //视图高度
    private int viewHeight;
    //波峰点数量
    private static final int VIBRATORS = 9;
    //采样分段数
    private static final int FRAME_RATE = 64;
    //幅度
    private int amplitude;
    //画笔
    private final Paint paint = new Paint();
    //路径线
    private final Path topPath;
    //真实波动路径线
    private final Path bottomPath;
    //细波动路径
    private final Path thinPath;
    //波峰点
    private final float[][] peaks;
    // 折现点
    private float[] xPositions;
    //正弦波点
    private float[] normalizedX;
    //波动中心线
    private int centerY;
    //渐变填充区域
    private final RectF rect;
    //大波浪上色模式
    private final Xfermode xfermode;

    private final int backgroundColor;
    //细波浪色值
    private final int trailColor;
    //波动缩放比例
    private double scale;
    //是否可以波动
    private boolean active;
    //主题色值
    private int primaryColor;
    //次线主题色
    private int secondaryColor;

    public WaveView(Context context) {
        this(context, null);
        initColors();
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initColors();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init paint
        paint.setDither(true);
        paint.setAntiAlias(true);

        // init objects
        topPath = new Path();
        bottomPath = new Path();
        thinPath = new Path();
        // Each of the 9 slots holds an (x, y) pair. The check peakIndex + 1 < 9 lets at most 8 be
        // filled per frame.
        peaks = new float[VIBRATORS][];
        for (int i = 0; i < VIBRATORS; i++) {
            peaks[i] = new float[2];
        }
        rect = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        // trailColor is white at alpha 64 out of 255, used for the thin path.
        backgroundColor = Color.rgb(255, 255, 255);
        trailColor = Color.argb(64, 255, 255, 255);

        scale = 0.1D;

        initColors();

    }

    private void initColors() {
        primaryColor = getContext().getResources().getColor(R.color.colorPrimary);
        secondaryColor = getContext().getResources().getColor(R.color.wave_green);
    }

    /**
     * 设置波动范围
     */
    public void setScale(double scale) {
        // The argument is divided by 30, so setScale(3) gives 0.1, the initial value. Scale
        // multiplies every sample and so the wave height.
        this.scale = scale / 30;
    }

    /**
     * 渲染方法
     */
    @Override
    protected void drawFrame(Canvas canvas, long deltaMillis) {
        if (!active)
            return;
        //画背景
        canvas.drawColor(backgroundColor);


        //首次绘制时初始化采样点
        if (xPositions == null) {
            // Sizes come from the first active canvas only; later size changes keep this grid. For
            // a 720 px canvas, step is 11.25 px, amplitude is 90, and normalizedX runs from -2 to
            // 2.
            viewWidth = canvas.getWidth();
            viewHeight = canvas.getHeight();
            centerY = viewHeight >> 1;//取高度一半
            amplitude = viewWidth >> 3;
            xPositions = new float[FRAME_RATE + 1];
            normalizedX = new float[FRAME_RATE + 1];
            float step = viewWidth / (float) FRAME_RATE;
            for (int i = 0; i <= FRAME_RATE; i++) {
                float x = i * step;
                xPositions[i] = x;
                normalizedX[i] = x / viewWidth * 4f - 2f;//映射到[-2, 2]区间
            }
        }
        //重置波动路径
        topPath.rewind();
        bottomPath.rewind();
        thinPath.rewind();

        topPath.moveTo(0, centerY);
        bottomPath.moveTo(0, centerY);
        thinPath.moveTo(0, centerY);

        //通过时间模拟声波浮动
        float aplitudeRatio = deltaMillis / 500f;

        // The loop keeps previous, current and next samples in a sliding window, starting with
        // index 0 here and 0 as the previous value. In sampleWave, the phase term (deltaMillis /
        // 500 % 2) times pi repeats every 1000 ms; 250 ms gives a half-pi shift.
        float currentXRatio = (float) (amplitude * sampleWave(normalizedX[0], aplitudeRatio));
        float prevXRatio = 0f;
        int peakIndex = 0;
        boolean peakFlag = false;//上一个记录的点是否为波峰
        //描波路径
        for (int i = 0; i <= FRAME_RATE; i++) {
            float x = xPositions[i];//每个采样点的X坐标
            float nextXRatio = i < FRAME_RATE
                    ? (float) (amplitude * sampleWave(normalizedX[i + 1], aplitudeRatio))//取i+1项
                    : 0f;
            topPath.lineTo(x, centerY + currentXRatio);
            bottomPath.lineTo(x, centerY - currentXRatio);

            thinPath.lineTo(x, centerY + currentXRatio / 5f);
            //判断当前y的坐标跟上下两个y的坐标的值
            float prevYRatio = Math.abs(prevXRatio);
            float currentYRatio = Math.abs(currentXRatio);
            float nextYRatio = Math.abs(nextXRatio);
            //判断当前往x增加轴的方向走，y轴坐标位置
            if (i == 0 || i == FRAME_RATE || (peakFlag && currentYRatio < prevYRatio && currentYRatio < nextYRatio)) {
                if (peakIndex + 1 < peaks.length) {
                    float[] peak = peaks[peakIndex++];
                    peak[0] = x;//x不变
                    peak[1] = 0f;//y=0
                    peakFlag = false;
                }
            } else if (!peakFlag && currentYRatio > prevYRatio && currentYRatio > nextYRatio) {
                if (peakIndex + 1 < peaks.length) {
                    float[] peak = peaks[peakIndex++];
                    peak[0] = x;
                    peak[1] = currentXRatio;
                    peakFlag = true;
                }
            }
            prevXRatio = currentXRatio;
            currentXRatio = nextXRatio;

        }
        // Each path returns to the center line at the right edge, closing the filled shapes there.
        topPath.lineTo(viewWidth, centerY);
        bottomPath.lineTo(viewWidth, centerY);
        thinPath.lineTo(viewWidth, centerY);
        //上色
        int saved = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

        //正弦波形的渲染
        paint.setStyle(Paint.Style.FILL);
        // The white fill marks the wave area in the layer; the SRC_IN rectangles below paint only
        // where this fill exists.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);

        canvas.drawPath(topPath, paint);
        canvas.drawPath(bottomPath, paint);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        //设置混合模式
        paint.setXfermode(xfermode);


        // Walks valley-peak-valley triples. Each rectangle spans from the left valley x to the
        // right valley x and vertically across the peak offset, with a primary-to-secondary
        // gradient over that height.
        for (int i = 2; i < peakIndex; i += 2) {

            float l = peaks[i - 2][0];//左边界x
            float t = peaks[i - 1][1];//波峰y
            float r = peaks[i][0];//右边界x
            //渐变
            paint.setShader(
                    new LinearGradient(0, centerY + t, 0, centerY - t, primaryColor, secondaryColor, Shader.TileMode.CLAMP));
            rect.set(l, centerY + t, r, centerY - t);
            canvas.drawRect(rect, paint);
        }

        // Shader and xfermode are cleared so the stroke passes after the restore draw normally.
        paint.setShader(null);
        paint.setXfermode(null);
        canvas.restoreToCount(saved);

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(primaryColor);
        canvas.drawPath(topPath, paint);
        paint.setColor(secondaryColor);
        canvas.drawPath(bottomPath, paint);

        paint.setColor(trailColor);
        canvas.drawPath(thinPath, paint);
    }

    public void setActive(boolean active) {
        // Logs the previous value before storing the new one.
        LogUtils.e("我被改变了：" + this.active);
        this.active = active;
    }

    /**
     * 衰减正弦采样
     */
    private double sampleWave(float x, float aplitudeRatio) {
        // The sine uses angular factor 3pi/4 and is damped by (4 / (4 + x^4))^2.5. That factor is
        // 1 at x = 0 and (0.2)^2.5, about 0.018, at x = plus or minus 2, so both ends stay near
        // the center line.
        return Math.sin(2.356194490192345 * x - ((aplitudeRatio % 2) * Math.PI))//3*pi/4
                * Math.pow(4d / (4d + Math.pow(x, 4d)), 2.5d) * scale;
    }
}
