/*
 * Maps touches to colours and colours back to a pointer position on a hue/saturation wheel.
 * onSizeChanged fixes the centre and radius, builds the shader and re-places the pointer for the
 * stored colour. onTouchEvent turns a touch into an HSV colour with value 1, and updatePointer
 * does the reverse for any colour. Hue 0 lies to the right of the centre and grows
 * counter-clockwise on screen.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RGB colour wheel of the device screen: the angle picks the hue, the distance from the centre the
 * saturation. A touch moves the pointer (an RgbPoint) and sets the colour that getColor returns;
 * while the state is off the wheel is dimmed and ignores touches.
 */
public class LeRGBView extends View {
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RgbPoint point;
    private int color = Color.WHITE;
    private boolean state = true;
    /**
     * These are all zero until the first onSizeChanged, so a setColor before layout puts the
     * pointer at 0,0 until the layout re-places it.
     */
    private float centerX, centerY, wheelRadius;

    public LeRGBView(Context context) {
        this(context, null);
    }

    public LeRGBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        point = new RgbPoint(this);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(point.radius / 3);
        pointPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
        // Leaves room for the pointer at the rim, and the floor of 1 keeps the radius positive for
        // the divisions in onTouchEvent. For example, a 200×300 view gives 100 minus the pointer
        // radius.
        wheelRadius = Math.max(1, Math.min(w, h) / 2f - point.radius);
        int[] hues = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        // Solid white at the centre fades to transparent white at the rim and is drawn over the
        // sweep, so saturation goes from 0 in the middle to full at the edge.
        Shader white = new RadialGradient(centerX, centerY, wheelRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
        updatePointer(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 80 dims the wheel while the state is off; the pointer is drawn at full strength
        // either way.
        wheelPaint.setAlpha(state ? 255 : 80);
        canvas.drawCircle(centerX, centerY, wheelRadius, wheelPaint);
        canvas.drawCircle(point.x, point.y, point.radius, pointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // released never goes back to false, so after release() the wheel takes no more touches.
        if (!state || released) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - centerX;
            float dy = event.getY() - centerY;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // A touch outside the wheel is pulled onto the rim in the same direction: with radius
            // 100, a touch at dx 200, dy 0 becomes dx 100, giving saturation 1.
            if (distance > wheelRadius) {
                dx = dx * wheelRadius / distance;
                dy = dy * wheelRadius / distance;
                distance = wheelRadius;
            }
            // dy is negated because screen y grows downward, and +360 then %360 maps atan2's range
            // of -180 to 180 onto 0 to 360. A touch straight above the centre gives hue 90.
            float hue = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
            color = Color.HSVToColor(new float[]{hue, distance / wheelRadius, 1f});
            point.x = centerX + dx;
            point.y = centerY + dy;
            invalidate();
        }
        // Every event is claimed while the wheel is enabled, so it keeps the whole gesture;
        // lifting the finger leaves the last colour in place.
        return true;
    }

    public void setColor(int color) {
        this.color = color;
        updatePointer(color);
    }

    public int getColor() {
        return color;
    }

    /** Puts the pointer where the colour's hue and saturation lie on the wheel. */
    public void updatePointer(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        double angle = Math.toRadians(hsv[0]);
        // The inverse of onTouchEvent, except that brightness is dropped: for dark red, hsv is 0,
        // 1, 0.5, so the pointer sits at the rim like pure red, while getColor still returns the
        // dark red.
        point.x = centerX + (float) (Math.cos(angle) * hsv[1] * wheelRadius);
        point.y = centerY - (float) (Math.sin(angle) * hsv[1] * wheelRadius);
        invalidate();
    }

    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    private boolean released;

    public void release() {
        released = true;
    }
}
