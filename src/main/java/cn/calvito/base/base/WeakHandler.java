/*
 * Handler that holds its target weakly and passes each message to onMessage together with that
 * target. Once the target has been collected, incoming messages are dropped without any call.
 */
package cn.calvito.base.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private WeakReference<T> reference;

    public WeakHandler(T t) {
        reference = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = reference.get();
        if (t == null) {
            return;
        }
        onMessage(t, msg);
    }

    public abstract void onMessage(T t, Message message);

}
