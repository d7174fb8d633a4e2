/*
 * A public, mutable holder that pairs an integer code with an arbitrary value object.
 */
package cn.calvito.base.event;

public class CodeMessage {
    public int code;

    public Object value;

    public CodeMessage() {
    }


    public CodeMessage(int code, Object value) {
        this.code = code;
        this.value = value;
    }
}
