/*
 * Builds Apache HTTP clients whose connect and read waits are bounded, at 15 and 30 seconds. A
 * stalled server then ends a request with a timeout instead of blocking the caller without end.
 */
package com.ralvovex;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtil {
    /** Milliseconds to wait for a connection. */
    private static final int CONNECT_TIMEOUT = 15000;
    /** Milliseconds to wait for data on an open connection. */
    private static final int READ_TIMEOUT = 30000;

    /**
     * A new client for one download; the caller shuts its connection manager down.
     */
    public static HttpClient createHttpClient(Context context) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
