/*
 * Stands in for the okhttputils library (com.lzy.okhttputils), which no registry here serves:
 * only the members the app calls, handing the work to okhttp3.
 */
package com.lzy.okhttputils.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
            body.add(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(url).post(body.build());
    }
}
