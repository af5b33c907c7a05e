/*
 * Holds fixed web addresses and URI scheme prefixes as constants. SharedUtils uses wxPayUrl,
 * payStatusUrl and customerUrl as defaults, so editing them changes only the fallback for values
 * not yet stored.
 */
package com.telririx.bklib.utils;

public class UrlUtils {

    // 会员协议
    public final static String vipProtocolUrl = "https://m.common.appvendor.example/pages/vprotocol/vprotocol";
    // 儿童隐私
    public final static String childUrl = "http://m.common.appvendor.example/pages/childrenprivacy/childrenprivacy?a=a2";
    // 隐私政策
    public final static String privacyUrl = "http://static.m.appvendor.example/m/doc/privacy.html?name=";
    // 服务协议
    public final static String protocolUrl = "http://static.m.appvendor.example/m/doc/protocol.html?name=";
    public final static String CONFIG_BASE_URL = "https://api.redis.appvendor.example";
    public final static String WXCUSTOMER = "wxcustomer://";
    public final static String qqCustomerUrl = "http://wpa.qq.com";
    public final static String customerUrl = "http://m.common.appvendor.example/pages/customer/customer";
    public final static String customerWxUrl = "http://m.common.appvendor.example/pages/customerWx/customerWx";
    public final static String customerQQUrl = "http://m.common.appvendor.example/pages/customerQQ/customerQQ";
    /**
     * Starts with "&", so it can only extend a URL that already carries a query string.
     */
    public final static String COMPRIVACY = "&a=a2";

    public final static String wxPayUrl = "http://m.common.appvendor.example/pages/wpay/wpay";            //微信支付外链地址
    public final static String payStatusUrl = "http://m.idphoto.appvendor.example/pages/paystatus/paystatus";    //支付跳转地址
    public final static String WEBCHAT_PAY_SCHEME = "weixin://wap/pay?";
    public final static String ALIPAYS_SCHEME = "alipays://";
    public final static String aboutUrl = "http://m.studio.example/pages/about/about";             //版本信息/关于
    /**
     * Starts with "?", so it opens the query on a URL that has none and is followed by a pay URL.
     */
    public final static String wxParams = "?payUrl=";
    public final static String useinfoUrl = "http://m.common.appvendor.example/pages/useinfo/useinfo";
}
