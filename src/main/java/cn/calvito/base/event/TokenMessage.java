/*
 * A key/value message holder that also exposes checkTokenOk, a static but non-final string holding
 * CHECK_TOKEN_OK.
 */
package cn.calvito.base.event;

public class TokenMessage {
    public String key;

    public Object value;

    public TokenMessage() {
    }

    public TokenMessage(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public static String checkTokenOk =  "CHECK_TOKEN_OK";
}
