/*
 * Abstract SurfaceView base that starts a FrameRenderThread when its surface is created and tells
 * it to stop when the surface is destroyed. drawAll hands a canvas and elapsed milliseconds to
 * every FrameCallback returned by createRenderers, in list order. When createRenderers returns
 * null, it falls back to the subclass's drawFrame.
 */
package cn.calvito.jmwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * // SurfaceView的抽象类,子类可以重写drawFrame来实现自定义绘制
 */
public abstract class RenderView extends SurfaceView implements SurfaceHolder.Callback {
    private List<FrameCallback> renderers;
    private FrameRenderThread renderThread;
    final Object lock = new Object();

    public RenderView(Context context) {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Renderers are re-created for each new surface. An empty list is rejected with an
        // exception, whereas null selects the drawFrame path.
        renderers = createRenderers();
        if (renderers != null && renderers.isEmpty()) {
            throw new IllegalStateException();
        }

        renderThread = new FrameRenderThread(this, holder);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is stopped while holding lock, a package-visible object, so other code in the
        // package can synchronize on the same monitor.
        synchronized (lock) {
            renderThread.setRunning(false);
        }
    }

    final void drawAll(Canvas canvas, long deltaMillis) {
        if (renderers != null) {
            final int N = renderers.size();
            for (int i = 0; i < N; i++) {
                renderers.get(i).drawFrame(canvas, deltaMillis);
            }
        } else {
            drawFrame(canvas, deltaMillis);
        }
    }

    /**
     * 创建渲染层
     */
    protected List<FrameCallback> createRenderers() {
        return null;
    }

    /**
     * 绘制方法
     * <p>
     * This can be overridden by subclasses if no custom renderer is used.
     * </p>
     */
    protected void drawFrame(Canvas canvas, long deltaMillis) {
    }
}
