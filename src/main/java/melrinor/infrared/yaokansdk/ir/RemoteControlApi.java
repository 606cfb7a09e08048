/*
 * Fetches remote-control details from the cloud service over HTTPS and parses them into
 * RemoteControl objects. The constructor takes the app context from the YaokanSdk singleton, so
 * YaokanSdk.init must have run first or getAppContext is called on null. getRemoteDetails sends
 * the rid and zip to the detail endpoint. If the reply carries code 10004, it calls registerDevice
 * and, when that returns 1, waits a second and repeats the request once. Only the first element of
 * the parsed list is returned.
 */
package melrinor.infrared.yaokansdk.ir;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import melrinor.common.JsonParser;
import melrinor.infrared.yaokansdk.core.YaokanSdk;
import melrinor.infrared.yaokansdk.util.HttpRequester;
import melrinor.infrared.yaokansdk.util.ObjectUtil;
import melrinor.infrared.yaokansdk.ir.model.RemoteControl;
import melrinor.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b><code>RemoteControlApi</code></b>
 * </p>
 * <p/>
 * <b>Description:</b> 遥控API
 */
public class RemoteControlApi {

    private String tag = RemoteControlApi.class.getSimpleName();

    private String host;
    private String baseUrl;
    private HttpRequester requester;

    private YaokanSdk sdk;

    private Context context;

    private JsonParser jsonParser;

    public RemoteControlApi() {
        host = "api.yaokongyun.cn";
        baseUrl = "https://" + host + "/open/m2.php?";
        sdk = YaokanSdk.getInstance();
        context = sdk.getAppContext();
        requester = new HttpRequester(context);
        jsonParser = new JsonParser();
    }

    /**
     * Appends a query fragment to the base URL, so "c=d" becomes the base URL followed by "c=d".
     */
    private String convertPath(String path) {
        return baseUrl + path;
    }

    /**
     * Returns ret_code from the reply, or code if ret_code is absent or not an int. It returns -1
     * for a blank reply or when neither key yields an int.
     */
    private int registerDevice() {
        String url = convertPath("c=r");
        String result = requester.request(url, null);
        Logger.info("registerDevice " + result);
        int status = -1;
        if (!ObjectUtil.isBlank(result)) {
            try {
                JSONObject j = new JSONObject(result);
                status = j.getInt("ret_code");
            } catch (JSONException e) {

                try {
                    JSONObject j = new JSONObject(result);
                    status = j.getInt("code");

                } catch (JSONException e1) {
                    Logger.error("error:" + e1.getMessage());
                }


            }
        }

        return status;
    }

    /**
     * 获取遥控器的详情
     *
     * @param rid RID
     * @param zip ZIP
     */
    public RemoteControl getRemoteDetails(String rid, int zip) {

        String url = convertPath("c=d");

        List<String> params = new ArrayList<String>();
        params.add("r=" + rid);
        params.add("zip=" + zip);

        String result = requester.request(url, params);

        Logger.info("getRemoteDetails result:" + result);

        int statusCode = 0;
        if (!ObjectUtil.isBlank(result)) {
            // A list reply is a JSON array, so the JSONObject constructor throws and the empty
            // catch lets it fall through to list parsing. Only object replies are checked for an
            // error code, and a missing "error" key also throws before the 10004 check.
            try {
                JSONObject json = new JSONObject(result);
                statusCode = json.getInt("code");
                String error = json.getString("error");


                Logger.error(error);

                // 设备未注册

                if (statusCode == 10004) {

                    int registerStatus = registerDevice();

                    if (registerStatus == 1) {
                        try {
                            // Pauses one second before the single retry; the retried reply is not
                            // checked for error codes.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        result = requester.request(url, params);
                    }
                }
            } catch (JSONException e) {
            }

        }

        // The TypeToken keeps the generic List<RemoteControl> type for parsing. If the list is
        // null or empty, the method returns null.
        Type type = new TypeToken<List<RemoteControl>>() {}.getType();
        List<RemoteControl> datas = jsonParser.fromJson(result, type);

        // 获取的第一个
        RemoteControl first = null;
        if (!ObjectUtil.isEmpty(datas)) {
            first = datas.get(0);
        }

        return first;
    }
}
