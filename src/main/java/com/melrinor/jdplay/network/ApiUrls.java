/*
 * Holds the server endpoint addresses, each built by appending an endpoint name to one base
 * address, plus a table of login status messages and a shared mutable counter.
 */
package com.melrinor.jdplay.network;

public class ApiUrls {
    private static String baseUrl = "http://server.example/appweb/";

    public static final class Counter {
        public static int count = 0;
    }

    public static final class LoginErrorMessages {
        public static final String[] messages = {
                "登录成功",
                "请求链接应用服务器",
                "密码错误",
                "重新登录",
                "拒绝服务,请检查网关状态",
                "网关离线，请检查网络",
        };
    }

    /**
     * Concatenated once when the class initializes, so assigning baseUrl later leaves these
     * addresses unchanged.
     */
    public static final String smsVerificationUrl = baseUrl + "GetSMSVerification";
    public static final String loginUrl = baseUrl + "Login";
    public static final String infraredDataUrl = baseUrl + "GetInfraredData";
    public static final String thirdPlatformResponseCodeUrl = baseUrl + "GetThirdPlatformResponseCode";
    public static final String thirdPlatformResponseTokenUrl = baseUrl + "GetThirdPlatformResponseToken";
}
