package cn.calvito.jmwifi.bean;

/**
 * The signed-in user, as user/info answers it.
 */
public class UserInfo {
    private String loginname;
    private String name;

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getName() {
        return name;
    }
}
