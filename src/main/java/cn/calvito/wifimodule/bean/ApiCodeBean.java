package cn.calvito.wifimodule.bean;

/**
 * Answer of the user centre to POST auth_code: code "200" and data.authCode, the code the user
 * enters in the voice assistant's app.
 */
public class ApiCodeBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String authCode;

        public String getAuthCode() {
            return authCode;
        }
    }
}
