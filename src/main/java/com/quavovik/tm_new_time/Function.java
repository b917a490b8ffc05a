/*
 * Parses each message the web page posts and runs the native action it names. A login request
 * marks the page as the one that asked for login and opens UserCenterActivity. A scan request
 * stores the request's timeStamp on the page and passes it to QRScanActivity. The static callbacks
 * later call the page's JavaScript functions through evaluateJavascript.
 */
package com.quavovik.tm_new_time;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.quavovik.tm_new_time.scan.QRScanActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * 执行网页经 android.postMessage 发来的请求, 并把结果回调给网页。
 * <p>
 * 请求: {"method":"login"} 登录, {"method":"qrcode","timeStamp":请求时间(毫秒)} 扫码; 其他请求只记日志。
 * <p>
 * 回调网页的 JS 函数: nativeLoginCallback(user, isGotoLogin) (user 为 TMUser 的 JSON, 未登录为 null;
 * isGotoLogin 表示登录由该网页发起), nativeLogoutCallback(), nativeQRCallback(result)。
 */
public class Function {
    private static final String TAG = "Function";

    public static final String KEY_METHOD = "method";
    public static final String KEY_TIME_STAMP = "timeStamp";
    public static final String METHOD_LOGIN = "login";
    public static final String METHOD_QRCODE = "qrcode";

    public static final String JS_LOGIN_CALLBACK = "nativeLoginCallback";
    public static final String JS_LOGOUT_CALLBACK = "nativeLogoutCallback";
    public static final String JS_QR_CALLBACK = "nativeQRCallback";

    /** 当前爆料页的标题 */
    public static String mTitle;

    private final Context mContext;
    private final MainFragmentBurst mFragment;

    /**
     * @param isOpenBottomActivity 网页是否在底部导航页里 (登录和扫码请求与此无关)
     * @param title                网页的标题 (登录和扫码请求与此无关)
     */
    public Function(Context context, MainFragmentBurst fragment, boolean isOpenBottomActivity, String title) {
        mContext = context;
        mFragment = fragment;
    }

    /**
     * webView is not used here; results go back to the page later through the static callbacks.
     */
    public void execute(String answerData, WebView webView) {
        JsonObject message;
        String method;
        // A null string, non-JSON text, a non-object or a missing "method" all throw a
        // RuntimeException, so the message is logged and ignored.
        try {
            message = GsonUtil.gson.fromJson(answerData, JsonObject.class);
            method = message.get(KEY_METHOD).getAsString();
        } catch (RuntimeException e) {
            TMLog.e(TAG, "无法识别的网页消息: " + answerData);
            return;
        }
        if (METHOD_LOGIN.equals(method)) {
            // The flag is set before the login screen opens, so when login succeeds the page can
            // be told that it started the login.
            mFragment.setGotoLogin(true);
            mContext.startActivity(new Intent(mContext, UserCenterActivity.class));
        } else if (METHOD_QRCODE.equals(method) && message.has(KEY_TIME_STAMP)) {
            // The same value is stored on the fragment and sent to the scanner, so a returned
            // QREvent can be matched to this page by its timeStamp.
            long timeStamp = message.get(KEY_TIME_STAMP).getAsLong();
            mFragment.setQrcodeTime(timeStamp);
            mContext.startActivity(new Intent(mContext, QRScanActivity.class).putExtra("timeStamp", timeStamp));
        } else {
            TMLog.e(TAG, "不支持的网页请求: " + answerData);
        }
    }

    public static void nativeLoginCallback(WebView webView, TMUser user, boolean isGotoLogin) {
        // Gson writes a null user as null, so a signed-out call with the flag false runs
        // nativeLoginCallback(null,false).
        callPage(webView, JS_LOGIN_CALLBACK, GsonUtil.gson.toJson(user) + "," + isGotoLogin);
    }

    public static void nativeLogoutCallback(WebView webView) {
        // An empty argument list produces the script nativeLogoutCallback().
        callPage(webView, JS_LOGOUT_CALLBACK, "");
    }

    public static void nativeQRCallback(WebView webView, String result) {
        // Gson turns the result into a quoted JSON string, so a result of abc produces
        // nativeQRCallback("abc").
        callPage(webView, JS_QR_CALLBACK, GsonUtil.gson.toJson(result));
    }

    /** 调用网页的 JS 函数, args 是已转成 JSON 的参数 */
    private static void callPage(WebView webView, String function, String args) {
        // A null WebView means the call is skipped silently.
        if (webView == null) {
            return;
        }
        // args is placed between the parentheses as it is, so callers must pass it already
        // JSON-encoded.
        String script = function + "(" + args + ")";
        TMLog.i(TAG, "callPage " + script);
        webView.evaluateJavascript(script, null);
    }
}
