/*
 * Stands in for the okhttputils library (com.lzy.okhttputils), which no registry here serves:
 * only the members the app calls, handing the work to okhttp3.
 */
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {
    protected String url;
    protected HttpParams params = new HttpParams();

    BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    /**
     * The url and method part of the call; the common headers are added in execute.
     */
    protected abstract Request.Builder build();

    public void execute(final StringCallback callback) {
        Request.Builder builder = build();
        HttpHeaders headers = OkHttpUtils.getInstance().getCommonHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        final Request request = builder.build();
        final Handler main = new Handler(Looper.getMainLooper());
        // This stub reads no cache, so both callbacks always get isFromCache false, whereas the
        // library can answer from its cache and then passes true.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body = response.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(false, body, request, response);
                    }
                });
            }
        });
    }
}
