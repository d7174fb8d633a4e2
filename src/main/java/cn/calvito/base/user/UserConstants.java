/*
 * Two mutable static strings used as storage key names for the user uid and token.
 */
package cn.calvito.base.user;

public class UserConstants {
    public static String uidKey = "user_uid";
    public static String tokenKey = "user_token";
}
