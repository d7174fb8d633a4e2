/*
 * Draws a rectangular colour palette and lets the user pick a colour by touching or dragging
 * across it. The palette is a horizontal hue gradient with a half-transparent white vertical
 * gradient laid over it. onMeasure sizes the view and calls initView, which builds the gradients
 * and paints for that size. onDraw paints the palette, a border and a ring marker at the clamped
 * touch point. onTouchEvent stores the touch point in x and y, computes the colour there with
 * interpRectColor and reports it through OnColorListener; setSelectColor and setSelectColorByColor
 * change the selection from code and depend on a measured view.
 */
package cn.calvito.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calvito.base.utils.DensityUtils;

public class ColorPickerView extends View {

    /**
     * Last touch position relative to the offsets; it may lie outside the palette, and onDraw
     * clamps it into tx and ty for the marker.
     */
    float x, y;
    LinearGradient mHorLinearGradient;
    LinearGradient mVerLinearGradient;
    Paint mRPaint;
    private Paint mSColorPaint;    //圆钮画笔
    private Paint mRBPaint;     //外边框画笔（蓝色）
    private int mHeight, mWidth;
    /**
     * True while a gesture that began inside the palette is in progress; it gates colour picking
     * on move and enlarges the marker.
     */
    private boolean downInRect;
    private Paint mRingPaint;//小圆圈边框画笔
    Context context;
    private float mSColorRadius;//小圆圈半径

    /**
     * 调试相关
     */
    private final boolean debug = true;
    private final String TAG = "ColorPicker";

    /**
     * 比例相关
     */
    //主画笔形状宽度
    private final int paintShapeWidthDp = 2;
    //主画笔圆点宽度
    private final int paintSelectWidthDp = 3;
    //正常点的宽度
    private final int normalCircleWidthDp = 12;
    //点击的点的宽度
    private final int pressCircleWidthDp = 40;
    //初始阶段的颜色
    private int mInitialColor = 0xFF00FF00;
    /**
     * Seven hue stops from red through magenta, blue, cyan, green and yellow back to red; the
     * first and last entries are equal, so the hue wraps at both edges.
     */
    private int[] mCircleColors;

    /**
     * Always 0 in the code shown, so touch coordinates are used as they come.
     */
    private int mXoffset, mYoffset;
    ////////////圆xy当前的坐标位置
    float tx = 0;
    float ty = 0;

    //白透明渐变
    private int mVerColor = Color.argb(0x80, 0xff, 0xff, 0xff);
    /**
     * Receives start on ACTION_DOWN, colorChanged for each pick inside the palette, and stop on
     * ACTION_UP.
     */
    private OnColorListener mListener;
    private OnMeasureListener measureListener;

    /**
     * 是否提示测量完成
     */
    private boolean isNotifyMeasureComplete;

    public interface OnColorListener {
        void colorChanged(int color);

        void start();

        void stop();
    }

    public interface OnMeasureListener {
        void measureComplete();
    }

    public void setColorListener(OnColorListener mListener) {
        this.mListener = mListener;
    }

    public void setMeasureListener(OnMeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are resolved separately from their measure-spec modes; with UNSPECIFIED
        // only the padding is used.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int viewHeightSpace = getPaddingTop() + getPaddingBottom(); //高度方向上的间距
        switch (widthMode) {
            case MeasureSpec.EXACTLY: {
                mWidth = width;
                break;
            }
            case MeasureSpec.AT_MOST: {
                mWidth = Math.min(width, getPaddingLeft() + getPaddingRight());
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                mWidth = getPaddingLeft() + getPaddingRight();
                break;
            }
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY: {
                mHeight = height;
                break;
            }
            case MeasureSpec.AT_MOST: {
                mHeight = Math.min(height, viewHeightSpace);
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                mHeight = viewHeightSpace;
                break;
            }
        }
        setMinimumHeight(mHeight);
        setMinimumWidth(mWidth);
        // Runs on every measure pass, so gradients and paints are rebuilt to match the latest
        // size.
        initView(mWidth, mHeight);
        // The flag makes measureComplete fire only on the first measure pass, even though
        // onMeasure can run many times.
        if (measureListener != null && !isNotifyMeasureComplete) {
            isNotifyMeasureComplete = true;
            measureListener.measureComplete();
        }
        super.onMeasure(mWidth, mHeight);
    }

    /**
     * Creates every paint and shader that onDraw and setSelectColor use, so neither may run before
     * the first onMeasure.
     */
    private void initView(int width, int height) {
        mWidth = width;
        mHeight = height;
        mXoffset = 0;
        mYoffset = 0;
        setMinimumHeight(height);
        setMinimumWidth(width);
        setBackgroundColor(0x808080);
        mCircleColors = new int[] {
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
        };
        // The hue stops are spread evenly across the width because the positions array is null;
        // with a 600 px width the stops sit 100 px apart.
        mHorLinearGradient = new LinearGradient(0, 0, mWidth, 0, mCircleColors, null,
                Shader.TileMode.MIRROR);
        // Fades from fully transparent at the top to mVerColor at the bottom, whitening the hues
        // lower down.
        mVerLinearGradient = new LinearGradient(0, 0, 0, mHeight, 0, mVerColor,
                Shader.TileMode.MIRROR);
        mRPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSColorRadius = mWidth * 0.07f;
        mSColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSColorPaint.setColor(mInitialColor);
        mSColorPaint.setStrokeWidth(dp2px(paintSelectWidthDp));
        mSColorPaint.setStyle(Paint.Style.FILL);

        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.parseColor("#33000000"));
        mRingPaint.setStrokeWidth(dp2px(paintShapeWidthDp));

        mRBPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRBPaint.setColor(Color.parseColor("#72A1D1"));
        mRBPaint.setStrokeWidth(dp2px(paintShapeWidthDp));

    }

    /**
     * 设置选中的颜色
     */
    public void setSelectColor(int initialColor) {
        // mSColorPaint only exists after initView, so calling this before the view is measured
        // fails.
        mInitialColor = initialColor;
        mSColorPaint.setColor(mInitialColor);
        invalidate();
    }

    /**
     * Stroke widths and marker radii are given in dp and converted here, so the marker keeps its
     * physical size across screen densities.
     */
    private int dp2px(int dp) {
        return DensityUtils.dp2px(getContext(), dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制外边框
        float widthOffset = mRBPaint.getStrokeWidth() / 2;
        // Each border line is shifted half a stroke outward, so the stroke is centred just outside
        // the 0..mWidth by 0..mHeight palette instead of covering its edge.
        float heightOffset = mRBPaint.getStrokeWidth() / 2;
        //上边框
        canvas.drawLine(0 - widthOffset, 0 - widthOffset, mWidth + widthOffset, 0 - widthOffset, mRBPaint);
        //下边框
        canvas.drawLine(0 - widthOffset, mHeight + heightOffset, mWidth + widthOffset, mHeight + heightOffset,
                mRBPaint);
        //左边框
        canvas.drawLine(0 - widthOffset, 0 - widthOffset, 0 - widthOffset, mHeight + heightOffset, mRBPaint);
        //右边框
        canvas.drawLine(mWidth + widthOffset, 0 - widthOffset, mWidth + widthOffset, mHeight + heightOffset,
                mRBPaint);

        super.onDraw(canvas);
        mSColorPaint.setStyle(Paint.Style.FILL);
        mSColorPaint.setColor(mInitialColor); //修改选中色的颜色
        // The rectangle is filled twice: first with the hue gradient, then with the white fade,
        // which is blended over it.
        mRPaint.setShader(mHorLinearGradient);
        canvas.drawRect(0, 0, mWidth, mHeight, mRPaint);
        mRPaint.setShader(mVerLinearGradient);
        canvas.drawRect(0, 0, mWidth, mHeight, mRPaint);
        // Recomputes tx and ty from x and y on every draw, so the marker follows the finger but
        // stops at the palette edge.
        clampMarker();
        mSColorPaint.setStyle(Paint.Style.STROKE);
        mSColorPaint.setColor(mInitialColor);
        // While a drag that began in the palette is active, the marker is drawn at 40 dp instead
        // of 12 dp, with the two rings 2 dp inside and outside it.
        if (downInRect) {
            canvas.drawCircle(tx, ty, dp2px(pressCircleWidthDp - 2), mRingPaint); //内圈边框
            canvas.drawCircle(tx, ty, dp2px(pressCircleWidthDp + 2), mRingPaint); //外圈边框
            canvas.drawCircle(tx, ty, dp2px(pressCircleWidthDp), mSColorPaint);
        } else {
            canvas.drawCircle(tx, ty, dp2px(normalCircleWidthDp - 2), mRingPaint);
            canvas.drawCircle(tx, ty, dp2px(normalCircleWidthDp + 2), mRingPaint);
            canvas.drawCircle(tx, ty, dp2px(normalCircleWidthDp), mSColorPaint);
        }
    }

    //onTouchEvent返回值一定要为true
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are kept even when they fall outside the palette; clampMarker limits them
        // only for drawing.
        x = event.getX() - mXoffset;
        y = event.getY() - mYoffset;
        switch (event.getAction()) {
            // Only the down position decides whether the gesture picks colours; a drag that starts
            // outside still moves the marker but changes no colour.
            case MotionEvent.ACTION_DOWN:
                downInRect = inRect(x, y); //判断是否在调色版内
                if (mListener != null) {
                    mListener.start();
                }
                //不break，按下时也立即取色
            case MotionEvent.ACTION_MOVE:
                // Falls through from ACTION_DOWN, so the colour under the finger is picked on the
                // first touch as well as while dragging.
                if (downInRect) {
                    mInitialColor = interpRectColor(mCircleColors, x, y);
                    mSColorPaint.setColor(mInitialColor);
                    if (mListener != null) {
                        mListener.colorChanged(mInitialColor);
                    }
                }
                invalidate();
                break;
            // Ends the gesture; the marker shrinks back on the redraw and stays at the last
            // position.
            case MotionEvent.ACTION_UP:
                if (downInRect) {
                    downInRect = false;
                }
                if (mListener != null) {
                    mListener.stop();
                }
                invalidate();
                break;
        }
        // Returning true for every event keeps the view receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    /**
     * 判断点(x,y)是否在调色区域内
     */
    private boolean inRect(float x, float y) {
        // Edges are inclusive, so a touch exactly on x = mWidth or y = mHeight still counts as
        // inside.
        return x <= mWidth && x >= 0 && y <= mHeight && y >= 0;
    }

    /**
     * Clamps each axis separately: with a 600 × 400 palette, a touch at (700, -20) puts the marker
     * at (600, 0).
     */
    private void clampMarker() {
        ty = y;
        tx = x;
        if (x > mWidth) {
            tx = mWidth;
        }
        if (x < 0) {
            tx = 0;
        }
        if (y > mHeight) {
            ty = mHeight;
        }
        if (y < 0) {
            ty = 0;
        }
    }

    /**
     * Rebuilds the colour that the two gradients show at (x, y): first the hue from x along the
     * stops, then a blend toward mVerColor from y. With width 600 and x = 150, the hue position is
     * 1.5, halfway between magenta and blue, which gives red 128, green 0 and blue 255 at full
     * alpha.
     */
    private int interpRectColor(int[] colors, float x, float y) {
        int a;
        int r;
        int g;
        int b;
        int c0;
        int c1;
        float p = x / mWidth;

        //横向
        if (p <= 0) {
            c0 = colors[0];
        } else if (p >= 1) {
            c0 = colors[colors.length - 1];
        } else {
            // Maps p onto the stop segments: with seven stops there are six, so p = 0.25 becomes
            // 1.5, giving segment index 1 and fraction 0.5 within it.
            p = p * (colors.length - 1);
            int i = (int) p;
            p -= i;
            int left = colors[i];
            int right = colors[i + 1];

            a = average(Color.alpha(left), Color.alpha(right), p);
            r = average(Color.red(left), Color.red(right), p);
            g = average(Color.green(left), Color.green(right), p);
            b = average(Color.blue(left), Color.blue(right), p);
            c0 = Color.argb(a, r, g, b);
        }

        //纵向
        p = y / mHeight;
        // The top 40 % of the height returns the pure hue. Below that, the blend fraction is p -
        // 0.4, so it grows from 0 to 0.6 before p reaches 1 and mVerColor is returned outright.
        if (p <= 0.4) {
            return c0;
        }
        if (p >= 1) {
            return mVerColor;
        }
        // Example: height 400 and y = 300 give p = 0.75 and a fraction of 0.35, so alpha moves
        // from 255 toward 0x80 by round(0.35 × -127) = -44, ending at 211.
        p = (float) (p - 0.4);
        c1 = mVerColor;

        a = average(Color.alpha(c0), Color.alpha(c1), p);
        r = average(Color.red(c0), Color.red(c1), p);
        g = average(Color.green(c0), Color.green(c1), p);
        b = average(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    /**
     * Scans the palette row by row from the top, left to right, and moves the marker to the first
     * pixel whose computed colour matches mColor. Up to mWidth × mHeight colours are computed.
     * Alpha is ignored in the comparison, and before measuring the loops do not run because
     * mHeight is 0.
     */
    public void setSelectColorByColor(int mColor) {
        boolean found = false;
        for (int yj = 0; yj < mHeight; yj++) {
            if (found) {
                break;
            }
            for (int xi = 0; xi < mWidth; xi++) {
                if (found) {
                    break;
                }
                int color = interpRectColor(mCircleColors, xi, yj);
                int r = Math.abs(Color.red(mColor) - Color.red(color));
                int g = Math.abs(Color.green(mColor) - Color.green(color));
                int b = Math.abs(Color.blue(mColor) - Color.blue(color));
                // A match needs each of red, green and blue to differ by at most 2; if no pixel
                // matches, the selection and marker stay where they were.
                if (r < 3 && g < 3 && b < 3) {
                    found = true;
                    mInitialColor = color;
                    tx = xi;
                    ty = yj;
                    // x and y are also set because onDraw moves the marker from them through
                    // clampMarker.
                    x = tx;
                    y = ty;
                }
            }
        }
        // Redraws in every case; onDraw repaints the marker using mInitialColor, so the paint
        // colour does not need setting here.
        invalidate();
    }

    /**
     * 返回对应比例条的颜色生成算法
     */
    private int average(int s, int d, float p) {
        // Linear interpolation rounded to the nearest integer: s = 0, d = 255 and p = 0.5 give 0 +
        // round(127.5) = 128.
        return s + java.lang.Math.round(p * (d - s));
    }

    /**
     * The request is repeated for every event, so a scrolling parent does not take over a drag on
     * the palette at any point in the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //禁止父view拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
