/*
 * Builds Retrofit proxies for the API interfaces. One shared Retrofit instance, with a Gson
 * converter and an RxJava call adapter, is created lazily on the first call and reused after that.
 */
package cn.calvito.jmwifi.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerUtils {

    private static Retrofit retrofit;


    public static <T> T getApi(Class<T> clazz) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // 请求地址中带有密码和token，不输出到日志
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

        // The base URL is read from the jmwifi.server.url system property only when the shared
        // instance is first built, so setting the property later has no effect.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("jmwifi.server.url", "http://203.0.113.10:8080/IOTServer/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit.create(clazz);
    }
}
