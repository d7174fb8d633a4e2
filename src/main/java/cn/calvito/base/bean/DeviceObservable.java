package cn.calvito.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A named device that tells its observers of each change with a type (1 state, 2 alarm, 3 mode).
 * The observers are not saved with the device.
 */
public abstract class DeviceObservable extends LeBaseInfo {
    private transient List<BleDeviceObserver> observers;

    private List<BleDeviceObserver> observers() {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        return observers;
    }

    public synchronized void addObserver(BleDeviceObserver observer) {
        if (observer != null && !observers().contains(observer)) {
            observers().add(observer);
        }
    }

    public synchronized void deleteObserver(BleDeviceObserver observer) {
        observers().remove(observer);
    }

    public synchronized void deleteObservers() {
        observers().clear();
    }

    public void notifyObservers(Object arg, int type) {
        BleDeviceObserver[] copy;
        synchronized (this) {
            copy = observers().toArray(new BleDeviceObserver[0]);
        }
        for (BleDeviceObserver observer : copy) {
            observer.update(this, arg, type);
        }
    }
}
