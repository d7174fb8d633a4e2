/*
 * Retrofit declarations for sign-in, requesting an emailed verification code, and registration.
 * Each method turns its arguments into query parameters of a GET request and returns an RxJava
 * Observable that Gson parses into NormalApiBean.
 */
package cn.calvito.jmwifi.api;

import cn.calvito.jmwifi.bean.NormalApiBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginAndSignApi {

    @GET("user/authorize")
    Observable<NormalApiBean> login(@Query("email") String email, @Query("passwd") String passwd,
                           @Query("usertype") String user_type);


    @GET("user/sendverifybyemail")
    Observable<NormalApiBean> getVerify(@Query("email") String email,@Query("user_type")String user_type,
                              @Query("message_type")String message_type,@Query("lang")String lang);

    @GET("user/register")
    Observable<NormalApiBean> signUp(@Query("email") String email, @Query("password") String password,
                            @Query("verify") String verify,@Query("user_type")String user_type);

}
