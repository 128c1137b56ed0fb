package com.shop.topup.Notification;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Client {

    /** A base URL set here replaces the callers' one, as for a local FCM server. */
    public static final String URL_PROPERTY = "fcm.url";

    /**
     * Kept across calls and rebuilt only when the effective base URL differs from the cached
     * one's.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient(String url) {
        // The property, when set, wins over the url argument.
        String baseUrl = System.getProperty(URL_PROPERTY, url);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Replies come on the main thread, where the callers show their toasts.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
