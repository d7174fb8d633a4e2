/*
 * A mutable pair of a string key and an arbitrary value, with an empty constructor and a filling
 * constructor.
 */
package cn.calvito.base.event;

public class KeyValueMessage {
    public String key;

    public Object value;

    public KeyValueMessage() {
    }

    public KeyValueMessage(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
