/*
 * A class with no members; ReSetPwdPresenter creates one and calls nothing on it.
 */
package cn.calvito.wifimodule.account.repwd.model;

public class ReSetPwdModel {
}
