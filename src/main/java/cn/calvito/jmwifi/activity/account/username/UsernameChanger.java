/*
 * Contract for submitting a new username and reporting success or failure through callbacks.
 */
package cn.calvito.jmwifi.activity.account.username;

public interface UsernameChanger<T> {
    void changeUserName2(String username, rx.b.b<T> onNext, rx.b.b<Throwable> onError);
}
