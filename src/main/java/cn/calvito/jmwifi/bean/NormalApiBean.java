package cn.calvito.jmwifi.bean;

/**
 * Reply of the account endpoints (api/UserApi, LoginAndSignApi, ReSetPwdApi); no field of it is read.
 */
public class NormalApiBean {
}
