package com.renbera.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Holds the one OkHttpClient all requests share. Callers may change its timeouts for a slow call
 * and put the defaults back afterwards.
 */
public class HttpClientManager {

    /**
     * Default connect timeout in milliseconds.
     */
    public static final long DEFAULT_CONNECT_TIMEOUT = 15000L;

    /**
     * Default read timeout in milliseconds.
     */
    public static final long DEFAULT_READ_TIMEOUT = 20000L;

    private static HttpClientManager instance;

    private final OkHttpClient client;

    private HttpClientManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
