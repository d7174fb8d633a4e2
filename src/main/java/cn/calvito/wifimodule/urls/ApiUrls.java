package cn.calvito.wifimodule.urls;

/**
 * Endpoints of the Gizwits user-center authorization service.
 */
public class ApiUrls {

    /** The user center's base address: system property "gizwits.usercenter.url", else the given one. */
    public static String base(String given) {
        return System.getProperty("gizwits.usercenter.url", given);
    }

    public static String authCodeUrl = base("https://Euuc.gizwits.com") + "/ms/usercenter/users/auth_code";

    public static String authsUrl = base("https://Euuc.gizwits.com") + "/ms/usercenter/users/auths";

    public static String unbindAuthUrl = base("https://Euuc.gizwits.com") + "/ms/usercenter/users/unbind/auth";
}
