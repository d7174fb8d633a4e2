/*
 * Redraws a surface roughly every 16 ms. Each pass holds the view's lock, has drawAll paint the
 * canvas for the milliseconds elapsed since the thread started, and posts it. setRunning(false)
 * ends the loop at its next check.
 */
package cn.calvito.jmwifi.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

class FrameRenderThread extends Thread {
    final RenderView view;
    private boolean running = true;
    private SurfaceHolder holder;

    public FrameRenderThread(RenderView view, SurfaceHolder holder) {
        super("RenderThread");
        this.view = view;
        this.holder = holder;
    }

    public void run() {
        long start = System.currentTimeMillis();
        for (; ; ) {
            synchronized (view.lock) {
                if (!running) {
                    return;
                }
                Canvas canvas = holder.lockCanvas();
                // lockCanvas returns null when the surface cannot be drawn on. That frame is then
                // skipped, but the loop keeps running.
                if (canvas != null) {
                    long time = System.currentTimeMillis() - start;
                    view.drawAll(canvas, time);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // The sleep runs outside the lock, so other code synchronizing on view.lock can run
            // between frames. An interrupt is only logged and does not stop the thread.
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
