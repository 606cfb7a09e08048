/*
 * Stands in for the okhttputils library (com.lzy.okhttputils), which no registry here serves:
 * only the members the app calls, handing the work to okhttp3.
 */
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
