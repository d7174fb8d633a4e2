/*
 * Keeps values of one DataType in an int-keyed SparseArray and publishes a DataRefreshMessage
 * through the EventNotifier singleton on most changes. put() chooses between "DEVICE_ADD" and
 * "DEVICE_UPDATE", and removals send "DEVICE_DEL". delWithNoNotifiy() removes silently.
 */
package cn.calvito.base.bean;

import android.util.SparseArray;

import cn.calvito.base.event.DataRefreshMessage;
import cn.calvito.base.event.EventNotifier;
import cn.calvito.base.data.DataType;

public class DataBean<T> {
    private SparseArray<T> datas;
    /**
     * Attached to every message this container publishes, so listeners can tell which collection
     * changed.
     */
    private DataType type;

    public DataBean(DataType type) {
        this.type = type;
        datas = new SparseArray<>();
    }

    public SparseArray<T> getDatas() {
        return datas;
    }

    public void put(int key, T t) {
        // Checked before the put, because afterwards the key is always present. A key that is
        // absent, or that maps to null, counts as an add.
        boolean isAdd = datas.get(key) == null;
        datas.put(key, t);
        if (isAdd) {
            // Published after the store, so a listener that reads the container already sees the
            // new value.
            EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_ADD", type, key));
        } else {
            EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_UPDATE", type, key));
        }
    }

    public T get(int key) {
        return datas.get(key);
    }

    /**
     * Publishes "DEVICE_DEL" even when the key was not present.
     */
    public void del(int key) {
        datas.remove(key);
        EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_DEL", type, key));
    }

    public void delWithNoNotifiy(int key) {
        datas.remove(key);
    }

    public void detAt(int index) {
        datas.removeAt(index);
        // Sends key -1 because removal by index does not know which key it removed.
        EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_DEL", type, -1));
    }

    public void clear() {
        datas.clear();
        // Sends the same -1 key as detAt(), so listeners treat a full clear as a removal with no
        // specific key.
        EventNotifier.getInstance().publish(new DataRefreshMessage("DEVICE_DEL", type, -1));
    }

    public int size() {
        return datas.size();
    }

    public T valueAt(int index) {
        return datas.valueAt(index);
    }

    public boolean containsKey(int key) {
        // A key stored with a null value reports false here, just as in put().
        return datas.get(key)!=null;
    }
}
