/*
 * Builds Retrofit service proxies for an XML-over-HTTP backend. createService sets up Simple XML
 * parsing with an annotation strategy and RxJava2 call types, then attaches a new OkHttp client
 * from buildHttpClient. Every client pins the host's certificates, uses one timeout for connect,
 * write and read, and shares one static cookie jar. If building fails, createService logs the
 * error and returns null.
 */
package com.lanvelia.mymarket.api.webclient;

import android.util.Log;

import com.lanvelia.mymarket.api.helpers.CookieManager;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ServiceGenerator {

    private final static String TAG = ServiceGenerator.class.getSimpleName();
    /**
     * Shared by every client buildHttpClient creates, so cookies persist across services created
     * separately.
     */
    private static CookieManager mCookieManager = new CookieManager();

    /**
     * Called once per createService call, so each service gets its own client but the same cookie
     * jar.
     */
    private static OkHttpClient buildHttpClient(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // set your desired log level
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // OkHttp accepts the connection if the chain matches either pin, so one key can change
        // while the other still matches.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("www.shop.example", "sha256/UnFo4q7RnycrEYgXp/N0YMHaerQX3RDUyEwCGipgHmU=")
                .add("www.shop.example", "sha256/9Nm35iwbDnCw+lqFy7JlNbId+EADZRLT/Oo/SnxnIKM=").build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.certificatePinner(certificatePinner);
        builder.cookieJar(mCookieManager);
        // NETWORK_TIMEOUT is read as milliseconds here and on the next two lines.
        builder.connectTimeout(NetworkManager.NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(NetworkManager.NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(NetworkManager.NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
        // At level NONE this interceptor logs nothing until the level above is raised.
        builder.addInterceptor(httpLoggingInterceptor);
        return builder.build();
    }

    /**
     * Returns null instead of throwing when setup fails, so callers must check the result.
     */
    public static <S> S createService(Class<S> serviceClass) {
        try {
            AnnotationStrategy strategy = new AnnotationStrategy();
            Persister serializer = new Persister(strategy);

            // The system property "mymarket.legacy.url" overrides the built-in URL, and Retrofit
            // requires the base URL to end with "/".
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(System.getProperty("mymarket.legacy.url", "https://www.shop.example/mobile/shop/v2.5/ShopMobile.asmx/"))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .client(buildHttpClient())
                    .build();
            return retrofit.create(serviceClass);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return null;
    }
}
