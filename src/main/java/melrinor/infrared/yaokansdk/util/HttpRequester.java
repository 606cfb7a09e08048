package melrinor.infrared.yaokansdk.util;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import melrinor.infrared.yaokansdk.core.YaokanSdk;
import melrinor.logger.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts "key=value" params to the Yaokan API, with the SDK's app key and device id (the secret)
 * as headers.
 */
public class HttpRequester {

    private static final OkHttpClient client = new OkHttpClient();

    public HttpRequester(Context context) {
    }

    /**
     * Returns the reply body, or null when the call fails or the status is not 2xx.
     */
    public String request(String url, List<String> params) {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (String p : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(p);
            }
        }
        YaokanSdk sdk = YaokanSdk.getInstance();
        Request request = new Request.Builder().url(url)
                .header("appid", sdk.getAppKey())
                .header("did", sdk.getSecret())
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), body.toString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            Logger.error("request " + url, e);
            return null;
        }
    }
}
