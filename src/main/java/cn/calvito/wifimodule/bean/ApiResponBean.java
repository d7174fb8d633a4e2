package cn.calvito.wifimodule.bean;

/**
 * Answer of the user centre to an unlink (DELETE unbind/auth): code "200" when done, else message.
 */
public class ApiResponBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
