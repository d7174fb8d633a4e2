/*
 * Retrofit query for the upgrade version that matches a software name, a device type and the
 * current version, parsed into UpdateBean.
 */
package cn.calvito.jmwifi.api;

import cn.calvito.jmwifi.bean.UpdateBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UpdateApi {

    @GET("upgrade/query_ver")
    Observable<UpdateBean> getUpdateVersion(@Query("software_name") String app, @Query("device_type") String device_type,
                                   @Query("version") String version);

}
