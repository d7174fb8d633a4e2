/*
 * Stand-in for the Telink BLE mesh SDK (not served): an event that the mesh service reports,
 * known by its type.
 */
package com.telink.util;

public class Event<T> {

    protected final T type;

    public Event(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }
}
