/*
 * Holds an account name and its password as plain strings behind getters and setters.
 */
package cn.calvito.base.bean;

/**
 * A remembered login: account and password (stored as JSON).
 */
public class UserAccountBean {
    private String emailAccountStr;
    private String accountPwd;

    /**
     * The no-argument constructor leaves both fields null until the setters run.
     */
    public UserAccountBean() {
    }

    public String getEmailAccountStr() {
        return emailAccountStr;
    }

    public void setEmailAccountStr(String emailAccountStr) {
        this.emailAccountStr = emailAccountStr;
    }

    public String getAccountPwd() {
        return accountPwd;
    }

    public void setAccountPwd(String accountPwd) {
        this.accountPwd = accountPwd;
    }
}
