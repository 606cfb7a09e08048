/*
 * Stands in for the okhttputils library (com.lzy.okhttputils), which no registry here serves:
 * only the members the app calls, handing the work to okhttp3.
 */
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Both methods run on the main thread.
 */
public abstract class StringCallback {
    public abstract void onResponse(boolean isFromCache, String s, Request request, Response response);

    public abstract void onError(boolean isFromCache, Call call, Response response, Exception e);
}
