/*
 * Gson target for the server's JSON reply: flag, errorCode and errorString arrive as strings, and
 * callers compare result with "true" to decide success.
 */
package com.melrinor.jdplay.httpclient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class HttpResponseData {

    @SerializedName("flag")
    @Expose
    protected String result;

    @SerializedName("errorCode")
    @Expose
    protected String errorCode;

    @SerializedName("errorString")
    @Expose
    protected String errorString;

    /**
     * Values keep Gson's untyped forms, so callers convert them, for example with toString().
     */
    @SerializedName("data")
    @Expose

    protected HashMap<String, Object> object;


    public String getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public HashMap<String, Object> getObjects() {
        return object;
    }

}
