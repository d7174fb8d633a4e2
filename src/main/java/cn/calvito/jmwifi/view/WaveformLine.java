/*
 * Holds x, y pairs of floats for GLWaveformView. updateBuffer copies them into a direct,
 * native-order FloatBuffer rewound to position 0, or sets the buffer to null when there are no
 * points.
 */
package cn.calvito.jmwifi.view;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

class WaveformLine {
    final GLWaveformView view;
    FloatBuffer vertexBuffer;
    float width;
    boolean highlighted;
    List<Float> points;

    public WaveformLine(GLWaveformView view) {
        this.view = view;
        points = new ArrayList<>();
    }

    void updateBuffer() {
        if (points == null || points.isEmpty()) {
            vertexBuffer = null;
            return;
        }

        int floatLen = points.size();
        float[] vectices = new float[floatLen];
        for (int i = 0; i < floatLen; i++) {
            vectices[i] = points.get(i);
        }
        // Four bytes per float, e.g. 10 floats take 40 bytes. Native byte order matches how GL
        // reads the client array.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vectices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vectices);
        vertexBuffer.position(0);
    }
}
