/*
 * Sends every GET through one shared AsyncHttpClient, which puts the params in the query string
 * and calls the handler back asynchronously.
 */
package com.zenvenor.library;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {

    private static final AsyncHttpClient mClient = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        mClient.get(url, params, handler);
    }
}
