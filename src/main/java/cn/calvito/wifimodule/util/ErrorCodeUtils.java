package cn.calvito.wifimodule.util;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Readable text for an SDK error code, made from its name and number: GIZ_SDK_PARAM_INVALID reads
 * "Param invalid (" + its result number + ")".
 */
public class ErrorCodeUtils {

    public static String getErrorMessage(GizWifiErrorCode code) {
        String text = code.name().replaceFirst("^GIZ_(SDK|OPENAPI|SITE|PUSHAPI)_", "").replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1) + " (" + code.getResult() + ")";
    }
}
