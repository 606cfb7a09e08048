/*
 * Sends the verification, login and infrared-code requests through okhttputils and reports each
 * outcome through a RequesResult callback. HTTP 200 replies are judged by their body. Any other
 * status becomes error(status, status text), and transport failures become error(-1,
 * CommunicationWrong). Reply parsing and side effects such as stored tokens and cached remote
 * files are left to HttpJsonData.
 */
package com.melrinor.jdplay.httpclient;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.melrinor.jdplay.R;
import com.melrinor.jdplay.network.ApiUrls;

import melrinor.logger.Logger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HttpMelrinorClient {
    private HttpJsonData httpJsonData;
    /**
     * Both messages are read from string resources once in the constructor and reused in every
     * callback.
     */
    private String CommunicationWrong;
    private String GetDefailed;

    public HttpMelrinorClient(Context context){
        httpJsonData=new HttpJsonData(context);
        CommunicationWrong=context.getResources().getString(R.string.str_error_Communication);
        GetDefailed=context.getResources().getString(R.string.str_error_get_defailed);

    }
    public void getVerification(String phoneNumber, String token,String Verification,final RequesResult  mResult){


        HttpParams params=httpJsonData.getVerification(phoneNumber,token,Verification);
        ((GetRequest) OkHttpUtils.get(ApiUrls.smsVerificationUrl)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request,  Response response) {
                        // The status is checked before the body; a non-200 reply passes its number
                        // as both code and text, for example 500 and "500".
                        if (response.code()==200){
                            Logger.warning("HTTP获取验证码结果："+s);
                            // Any body containing the text "true" anywhere counts as success;
                            // otherwise the caller gets error(-2, GetDefailed).
                            if (s.contains("true")){
                                mResult.succeed();

                            }else {mResult.error(-2,GetDefailed);}
                        }else {Logger.error("Http Error:"+response.code()); mResult.error(response.code(),String.valueOf(response.code()));}


                    }

                    @Override
                    public void onError(boolean isFromCache, Call call,  Response response, Exception e) {
                        Logger.error("getVerification错误");
                        mResult.error(-1, CommunicationWrong);
                    }
               });
    }

    public void LoginSever(int loginType, String account, String token, final RequesResult mResult){

        // Headers are refreshed before the post so the login request carries the account and token
        // currently stored.
        httpJsonData.checkOKHttpHeaders();
        HttpParams params=httpJsonData.getLoginJson(loginType,account,token);
        ((PostRequest) OkHttpUtils.post(ApiUrls.loginUrl)
                .params(params))
               .execute(new StringCallback() {
                   @Override
                   public void onResponse(boolean isFromCache, String s, Request request, Response response) {

                       if (response.code()==200) {
                           int loginResult;
                           // the response body carries the account token, so only the status is logged
                           Logger.warning("HTTP登录信息：" + response.code());
                           try {
                               // The parsing failures caught below are mapped to 1, which is not
                               // Result_OK, so they end in error(-2, GetDefailed) like a refused
                               // login.
                               loginResult = httpJsonData.login_result(s);

                           } catch (IllegalStateException e) {
                               //无效的
                               Logger.error("IllegalStateException", e);
                               loginResult = 1;
                           } catch (NullPointerException e) {
                               Logger.error("IllegalStateException", e);
                               loginResult = 1;
                           } catch (JsonSyntaxException e) {
                               //错误的JSON语法
                               Logger.error("IllegalStateException", e);
                               loginResult = 1;
                           }
                           if (loginResult == HttpJsonData.Result_OK) {
                               mResult.succeed();
                           } else {
                               // A refused login reaches the caller as -2 here, while login_result
                               // has already broadcast the server's own error code.
                               mResult.error(-2, GetDefailed);

                           }
                       }else {Logger.error("Http Error:"+response.code());mResult.error(response.code(),String.valueOf(response.code()));}


                   }

                   @Override
                   public void onError(boolean isFromCache, Call call,  Response response, Exception e) {
                       Logger.error("login错误");
                       mResult.error(-1, CommunicationWrong);
                   }


               });



    }
    /**
     * The type argument becomes the device id folder in the cached file path, and Rid becomes both
     * the query parameter and the file name.
     */
    public void getInfraredCode(final String Rid, final int type, final RequesResult mResult){

        HttpParams params=new HttpParams();
        params.put("Rid",Rid);
        ((GetRequest) OkHttpUtils.get(ApiUrls.infraredDataUrl)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request,Response response) {
                        Logger.warning("==================data = " + s);
                        if (response.code()==200)
                        {
                            boolean result;
                            try {
                                // Only IllegalStateException and JsonSyntaxException are mapped to
                                // false here; a false result, whether from a server refusal or a
                                // failed file write, gives error(-1, GetDefailed).
                                result = httpJsonData.getInfraredCode_result(Rid,type, s);
                            } catch (IllegalStateException e) {
                                //无效的
                                e.printStackTrace();
                                result = false;
                            } catch (JsonSyntaxException e) {
                                //错误的JSON语法
                                e.printStackTrace();
                                result = false;
                            }
                            if (result) {
                                mResult.succeed();
                            } else {
                                mResult.error(-1, GetDefailed);

                            }
                        }else {Logger.error("Http Error:"+response.code()); mResult.error(response.code(),String.valueOf(response.code()));}


                    }

                    @Override
                    public void onError(boolean isFromCache, Call call,  Response response, Exception e) {
                       // Transport failures report -1 with CommunicationWrong, the same code as a
                       // failed infrared result but with a different message.
                       mResult.error(-1, CommunicationWrong);
                    }
                       });
    }

    /**
     * Callback for one request: succeed() on success, or error with -1 for a transport or infrared
     * failure, -2 for a refused verification or login, or the HTTP status for non-200 replies.
     */
    public interface RequesResult {
        void succeed();
        void error(int Code, String errorText);
    }
}
