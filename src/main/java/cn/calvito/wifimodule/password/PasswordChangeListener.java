/*
 * Empty callback interface, accepted by ChangePasswordDialog.setListener.
 */
package cn.calvito.wifimodule.password;

public interface PasswordChangeListener {

}
