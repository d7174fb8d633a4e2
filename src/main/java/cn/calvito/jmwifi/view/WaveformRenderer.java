/*
 * OpenGL ES 1.x renderer for GLWaveformView. It enables alpha blending once and sets a
 * full-surface viewport on each resize. Each frame it clears to black and draws every line that
 * has a vertex buffer as a gray line strip of points.size() / 2 vertices, translated left by one
 * unit.
 */
package cn.calvito.jmwifi.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class WaveformRenderer implements GLSurfaceView.Renderer {

    final GLWaveformView view;

    WaveformRenderer(GLWaveformView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 1f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (view.lines != null) {
            gl.glClearColor(0, 0, 0, 1f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();

            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glTranslatef(-1f, 0, 0);
            for (WaveformLine line : view.lines) {
                if (line.vertexBuffer == null) continue;

                gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
                // Highlighted lines take their width from view.amplitude, the others from
                // view.speed, both passed directly to glLineWidth.
                if (line.highlighted) {
                    gl.glLineWidth(view.amplitude);
                } else {
                    gl.glLineWidth(view.speed);
                }

                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, line.vertexBuffer);
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, line.points.size() / 2);
            }
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
    }
}
