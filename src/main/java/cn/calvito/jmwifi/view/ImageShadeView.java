/*
 * Covers its area with a splash bitmap and cuts a centred circle out of it, widening the hole
 * until the view disappears. onMeasure records the size and loads the bitmap and paints that
 * onDraw needs. startAnimation sets the animating flag and height and hands control to
 * AnimationHandler. The handler reads and writes the package-visible animation fields, redraws on
 * each step, and at the end hides the view and calls the listener.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.calvito.base.utils.DensityUtils;
import cn.calvito.jmwifi.R;

/**
 * 图像渐隐View
 */
public class ImageShadeView extends View {

    private Paint greenPaint;

    private Paint redPaint;

    private int width;

    /**
     * Set from the measure spec, then replaced by startAnimation; the animation ends once radius
     * passes two-thirds of it.
     */
    int height;

    private int backgroundResId;

    private Bitmap background;

    ChangeListener listener;

    /**
     * animating, speed and frameCount are driven by AnimationHandler once the animation starts,
     * and it resets all three when it ends.
     */
    boolean animating = false;

    int speed = 0;

    int frameCount = 0;

    private Handler animHandler = new AnimationHandler(this);

    public ImageShadeView(Context context) {
        this(context, null, 0);
    }

    public ImageShadeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageShadeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initResources() {
        backgroundResId = R.drawable.ic_splash_bg;
        background = BitmapFactory.decodeResource(getContext().getResources(), backgroundResId);

        greenPaint = new Paint();
        greenPaint.setAntiAlias(true);
        greenPaint.setColor(Color.GREEN);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);

    }


    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        animating = true;
        // Until the next measure pass this value also sets the vertical centre of the circle in
        // onDraw, not only the end radius.
        height = (int) DensityUtils.getMaxHeightPx(getContext());
        animHandler.sendEmptyMessage(100);
    }

    int radius = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            Log.e("MyView", "---AT_MOST---");
        }
        else if (widthSpecMode == MeasureSpec.EXACTLY) {
            Log.e("MyView", "---EXACTLY---");
        }
        else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            Log.e("MyView", "---UNSPECIFIED---");
        }
        width = widthSpecSize;
        height = heightSpecSize;
        setMeasuredDimension(width, height);
        initResources();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a hardware layer, the XOR below combines only with this view's own pixels, not with
        // what lies behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        canvas.drawCircle(width / 2, height / 2, radius, greenPaint);
        // Drawing the bitmap with XOR after the circle clears the pixels where both are opaque,
        // leaving a transparent disc; the mode stays on greenPaint for later frames.
        greenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new Rect(0, 0, width, height), greenPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (background != null) {
            background.recycle();
        }
        super.onDetachedFromWindow();
    }
}
