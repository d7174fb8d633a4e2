/*
 * Contract for submitting a new username and reporting success or failure through callbacks.
 */
package cn.calvito.jmwifi.activity.account.username;

public interface UsernameChanger<T> {
    void changeUserName(String username, rx.functions.Action1<T> onNext, rx.functions.Action1<Throwable> onError);
}
