/*
 * Builds the HTTP clients and Retrofit instances that call the server's api/v1 endpoints, with
 * JSON converted by Gson. The three OkHttp builders differ only in read and write timeouts: a
 * fixed five minutes, caller-given seconds, or caller-given minutes. All three use a one-minute
 * connect timeout. getRetrofitInstance() caches one instance on first use, while the two timeout
 * variants build a fresh Retrofit on each call.
 */
package com.allavo.yearbook.api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    /**
     * The system property "yearbook.server" points the app at another server, e.g. the API server
     * replacement on this machine.
     */
    public static final String BASE_URL_SERVER = System.getProperty("yearbook.server", "http://api.service.example/");
    /**
     * The property value needs its own trailing slash, because "api/v1/" is joined to it with no
     * separator.
     */
    public static final String BASE_URL = BASE_URL_SERVER + "api/v1/";
    private static Retrofit retrofit;

    public static OkHttpClient getOkHttpClient() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES);

        // The interceptor passes each request on unchanged, so it alters neither headers nor body.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        });
        return httpClient.build();
    }


    /**
     * Timeouts here are in seconds: (30, 60) gives a 30 s read and a 60 s write timeout. OkHttp
     * treats 0 as no timeout and rejects negative values.
     */
    public static OkHttpClient getOkHttpClientBySecondTimeout(int readTimeOut,int writeTimeOut) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.SECONDS);

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        });
        return httpClient.build();
    }



    /**
     * Takes the same parameters as the seconds variant but reads them as minutes, so (30, 60)
     * means 30 and 60 minutes.
     */
    public static OkHttpClient getOkHttpClient(int readTime,int writeTime) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(readTime, TimeUnit.MINUTES)
                .writeTimeout(writeTime, TimeUnit.MINUTES);

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        });
        return httpClient.build();
    }


    public static Retrofit getRetrofitInstance() {

        // Built once, on the first call, with the fixed five-minute client; later calls return
        // that same instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }



    public static Retrofit getRetrofitInstanceBySecendTimeout(int readTimeOut,int writeTimeOut) {

        // Not cached: each call creates a new OkHttpClient and a new Retrofit.
        return new Retrofit.Builder()
                    .client(getOkHttpClientBySecondTimeout(readTimeOut, writeTimeOut))
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
    }




    public static Retrofit getRetrofitInstance(int readTime,int writeTime) {

        return new Retrofit.Builder()
                    .client(getOkHttpClient(readTime,writeTime))
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
    }


}
