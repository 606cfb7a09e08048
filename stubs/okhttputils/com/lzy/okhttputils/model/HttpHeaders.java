/*
 * Stands in for the okhttputils library (com.lzy.okhttputils), which no registry here serves:
 * only the members the app calls, handing the work to okhttp3.
 */
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public String get(String key) {
        return headersMap.get(key);
    }

    public String remove(String key) {
        return headersMap.remove(key);
    }
}
