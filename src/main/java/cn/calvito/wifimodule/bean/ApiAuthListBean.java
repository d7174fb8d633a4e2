package cn.calvito.wifimodule.bean;

import java.util.List;

/**
 * Answer of the user centre to GET auths: code "200" and one entry per linked platform (type 1
 * Alexa, 2 Google Home); data may be null.
 */
public class ApiAuthListBean {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;

        public int getType() {
            return type;
        }
    }
}
