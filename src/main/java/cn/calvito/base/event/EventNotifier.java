/*
 * A lazily created, process-wide Observable. publish marks it changed before notifying, because
 * notifyObservers does nothing unless the object is flagged as changed, so every registered
 * Observer receives the object.
 */
package cn.calvito.base.event;

import java.util.Observable;

public class EventNotifier extends Observable {
    private static EventNotifier instance;

    public static synchronized EventNotifier getInstance() {
        if (instance == null) {
            instance = new EventNotifier();
        }
        return instance;
    }

    public void publish(Object object) {
        setChanged();
        notifyObservers(object);
    }
}
