/*
 * Maps error code strings to messages by substring matching against a static key-to-message table,
 * which is created empty on first use. getError wraps the result in an ErrorInfo. Its ok flag is
 * true only for a non-empty code that matches no key and does not contain "errorCode".
 */
package cn.calvito.base.utils;

import cn.calvito.base.AppStrings;
import cn.calvito.base.MyApplication;
import cn.calvito.base.bean.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

public class ErrorUtils
{
    public static HashMap<String, String> errorHashMap;

    private static void initError()
    {
        errorHashMap = new HashMap<>();
    }

    public static String getErrorByErrorCode(String code)
    {
        if (errorHashMap == null)
        {
            initError();
        }
        // HashMap order is unspecified, so when several keys occur in the code, which message is
        // returned is not fixed.
        for (Map.Entry<String, String> entry : errorHashMap.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            if (code.contains(key))
            {
                return value;
            }
        }
        return "unkown";
    }

    public static ErrorInfo getError(String code)
    {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setOk(false);
        if (errorHashMap == null)
        {
            initError();
        }
        // A null or empty code is reported as not ok with an empty message.
        if (code == null || code.length() == 0)
        {
            errorInfo.setOk(false);
            errorInfo.setMsg("");
            return errorInfo;
        }
        boolean hasError = false;
        for (Map.Entry<String, String> entry : errorHashMap.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            // There is no break here, so with several matching keys the last one iterated sets the
            // message.
            if (code.contains(key))
            {
                errorInfo.setMsg(value);
                hasError = true;
            }
        }

        if (!hasError)
        {
            if (code.contains("errorCode"))
            {
                // For example, a code "errorCode:12" that matches no key gets the localized prefix
                // followed by the whole code.
                errorInfo.setMsg(MyApplication.getInstance().getString(AppStrings.errorMessagePrefix) + code);
            } else
            {
                errorInfo.setOk(true);
                errorInfo.setMsg("OK");
            }
        }
        return errorInfo;
    }
}
