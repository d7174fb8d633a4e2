/*
 * Retrofit declarations for resetting a forgotten password. getReSetPwdVerify calls the same
 * endpoint as LoginAndSignApi.getVerify to email a code, and reSetPwd sends that code with the new
 * password; both answer with an Observable of NormalApiBean.
 */
package cn.calvito.jmwifi.api;

import cn.calvito.jmwifi.bean.NormalApiBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ReSetPwdApi {

    @GET("user/sendverifybyemail")
    Observable<NormalApiBean> getReSetPwdVerify(@Query("email") String email,@Query("user_type")String user_type,
                              @Query("message_type")String message_type,@Query("lang")String lang);

    @GET("user/changepasswordbyemail")
    Observable<NormalApiBean> reSetPwd(@Query("email") String email, @Query("verifycode") String verifycode,
                            @Query("user_type") String user_type,@Query("newpassword")String newpassword);

}
