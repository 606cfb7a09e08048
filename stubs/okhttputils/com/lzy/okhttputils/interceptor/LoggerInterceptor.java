/*
 * Stands in for the okhttputils library (com.lzy.okhttputils), which no registry here serves:
 * only the members the app calls, handing the work to okhttp3.
 */
package com.lzy.okhttputils.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call's method, url and status; bodies are not logged, as they carry tokens.
 */
public class LoggerInterceptor implements Interceptor {
    private String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(tag, response.code() + " " + request.url());
        return response;
    }
}
