/*
 * Retrofit calls that act on the signed-in user by sending a token as a query parameter: renaming
 * the user, changing the password when the old one is given, and fetching UserInfo, each returned
 * as an RxJava Observable.
 */
package cn.calvito.jmwifi.api;

import cn.calvito.jmwifi.bean.NormalApiBean;
import cn.calvito.jmwifi.bean.UserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {

    @GET("user/changebaseinfo")
    Observable<NormalApiBean> changeUserName(@Query("token") String token, @Query("user_name") String new_name);

    @GET("user/changepassword")
    Observable<NormalApiBean> changeUserPwdByOldPwd(@Query("token") String token, @Query("oldpassword") String old_pwd,
                                         @Query("password") String new_pwd);

    @GET("user/info")
    Observable<UserInfo> getUserInfoObs(@Query("token") String token);

}
