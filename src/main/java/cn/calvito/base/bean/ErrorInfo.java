package cn.calvito.base.bean;

/**
 * The outcome of a check: whether it passed and the message to show when it did not.
 */
public class ErrorInfo {
    private boolean ok;
    private String msg;

    public ErrorInfo() {
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
