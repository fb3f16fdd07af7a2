/*
 * Holds the single Retrofit API service for the process, built over OkHttp with the shared cookie
 * jar and equal connect, write and read timeouts. initialize() must run before getInstance(),
 * which throws otherwise. getApiService() builds the service on its first call and reuses it after
 * that. Retrofit offers each type to converter factories in the order they were added, so the
 * Simple XML converter, backed by an annotation-strategy Persister, is asked before Gson.
 */
package com.lanvelia.mymarket.api.webclient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class NetworkManager {

    /**
     * The mymarket.server.url system property overrides the default; Retrofit requires a base URL
     * that ends in a slash, as the default does.
     */
    public static final String SERVER_URL                 = System.getProperty("mymarket.server.url", "https://backend.grocery.example/mobile/app/v3.7/");
    public static final String SERVER_URL_PART_2          = "MyMarketMobile.asmx";

    private static NetworkManager mInstance;

    private final CookieManager  mCookieManager = new CookieManager();

    /**
     * In milliseconds: 120000 ms is 120 s, used for all three timeouts.
     */
    public static final int NETWORK_TIMEOUT = 120000;
    private ApiService apiService;


    private NetworkManager() {
    }

    public static synchronized void initialize() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }
    }

    /**
     * Throws IllegalStateException until initialize() has created the instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(NetworkManager.class.getSimpleName() + " is not initialized, call getInstance(...) first");
        }
        return mInstance;
    }


    private OkHttpClient buildHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // At level NONE the interceptor logs nothing, although it stays in the chain.
        loggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every client built here shares this one cookie jar, so cookies set by one response are
        // sent with later requests to the same host.
        builder.cookieJar(mCookieManager);
        builder.connectTimeout(NETWORK_TIMEOUT,    TimeUnit.MILLISECONDS);
        builder.writeTimeout(  NETWORK_TIMEOUT,    TimeUnit.MILLISECONDS);
        builder.readTimeout(   NETWORK_TIMEOUT,    TimeUnit.MILLISECONDS);
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

    private <S> S createService(Class<S> serviceClass) {
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister persister = new Persister(strategy);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SERVER_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildHttpClient())
                .build();
        return retrofit.create(serviceClass);
    }

    public ApiService getApiService() {
        // Built on first use, which also creates the OkHttpClient; later calls return the same
        // service.
        if(apiService==null)
            apiService = createService(ApiService.class);
        return apiService;
    }
}
