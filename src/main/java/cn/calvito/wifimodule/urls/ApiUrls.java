package cn.calvito.wifimodule.urls;

/**
 * Endpoints of the Gizwits user-center authorization service.
 */
public class ApiUrls {

    public static String authCodeUrl = "https://Euuc.gizwits.com/ms/usercenter/users/auth_code";

    public static String authsUrl = "https://Euuc.gizwits.com/ms/usercenter/users/auths";

    public static String unbindAuthUrl = "https://Euuc.gizwits.com/ms/usercenter/users/unbind/auth";
}
