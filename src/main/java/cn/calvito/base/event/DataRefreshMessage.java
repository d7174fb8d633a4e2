/*
 * An event payload of action, data and code; notifyDataRefresh publishes one with DATA_REFRESH,
 * null data and code -1.
 */
package cn.calvito.base.event;

public class DataRefreshMessage {
    public String action;
    public Object data;
    public int code;

    public DataRefreshMessage() {
    }

    public DataRefreshMessage(String action, Object data, int code) {
        this.action = action;
        this.data = data;
        this.code = code;
    }
}
