/*
 * Receives callbacks from the WeChat Open SDK. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. Requests from WeChat
 * only close the screen. An auth response that carries a code goes to AccountApi.loginByWx. On
 * success the JSON reply is parsed into a ThirdUserTicket and stored in WxLoginConfig and
 * AccountManager, then onLoginFinished reports the event, shows a toast, closes the current
 * VipWxLogInActivity and finishes.
 */
package com.dradevia.cacl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenvivel.umlibrary.UMPostUtils;
import com.google.gson.Gson;
import com.dradevia.cacl.R;
import com.dradevia.cacl.account.AccountApi;
import com.dradevia.cacl.account.AccountManager;
import com.dradevia.cacl.account.WxLoginConfig;
import com.dradevia.cacl.bean.ThirdUserTicket;
import com.zenvivel.paylibrary.vip.ui.VipBuyActivity;
import com.zenvivel.paylibrary.vip.ui.VipWxLogInActivity;
import com.dradevia.cacl.util.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.jetbrains.annotations.NotNull;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent for later intents delivered to the same instance.
     */
    private IWXAPI api;
    private AccountApi loginHelper;
    private Gson gson = new Gson();
    private AccountManager accountManager;

    /**
     * Both helpers are built per activity instance, before onCreate runs, so they exist by the
     * time handleIntent dispatches callbacks.
     */
    public WXEntryActivity() {
        loginHelper = new AccountApi();
        accountManager = new AccountManager();
    }

    private void closeScreen() {
        // 关闭微信进入的界面
        finish();
    }

    private void handleShowMessage(ShowMessageFromWX.Req req) {
        // 屏蔽微信分享消息展示
        // 简单处理了，没有提取message中的内容
        // 直接关闭界面
        finish();
    }

    private void showLoginToast(String routeFrom) {
        Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
        // routeFrom must not be null. Only the "pay" route opens the price screen; the login path
        // in this class always passes "home".
        if (routeFrom.equals("pay")) {
            Intent intent = new Intent(this, VipBuyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The from argument selects the path: only "loginByWxCode" shows the toast and closes the VIP
     * login screen, while any value still reports the event and finishes, so from must not be
     * null. runOnUiThread runs the toast at once on the main thread and posts it otherwise.
     */
    public void onLoginFinished(@NotNull String routeFrom, String from) {
        Log.e("express", "微信登录成功 LoginSuccess - loginByWxCode :from:" + routeFrom);
        UMPostUtils.INSTANCE.onEvent(this, "weixin_login_succeed");
        if (from.equals("loginByWxCode")) {
            runOnUiThread(() -> showLoginToast(routeFrom));
            // Closes the VIP login screen if one is currently registered.
            if (VipWxLogInActivity.Companion.getCurrent() != null) VipWxLogInActivity.Companion.getCurrent().finish();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_auth);
        // The false argument turns off the SDK's app signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // If handleIntent throws, the exception is only printed and the activity stays open
        // showing its layout.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent, since this instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Both known request types already finish; the trailing finish() also closes the screen
        // for any other type.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                // 微信请求App提供内容
                closeScreen();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // The cast relies on COMMAND_SENDAUTH responses being SendAuth.Resp.
                SendAuth.Resp r = (SendAuth.Resp) resp;
                String code = r.code;
                // With no code there is nothing to exchange, so the screen closes without calling
                // loginByWx.
                if (code != null) {
                    loginHelper.loginByWx(this, code, new AccountManager.AccountCallback() {
                        @Override
                        public void onSuccess(@NotNull String accountInfo) {
                            UMPostUtils.INSTANCE.onEvent(Utils.getApp(), "weixin_login_succeed");

                            // accountInfo is the raw JSON reply; it is parsed here and also saved
                            // unchanged by saveUserInfoJson below.
                            ThirdUserTicket ticket = gson.fromJson(accountInfo, ThirdUserTicket.class);

                            // A ticket is stored and treated as a login only when data and userDo
                            // are both present.
                            if (ticket != null
                                    && ticket.data != null
                                    && ticket.data.userDo != null) {

                                WxLoginConfig.Companion.setTicket(ticket);
                                accountManager.saveUserInfoJson(accountInfo);
                                // "loginByWxCode" selects the branch in onLoginFinished that shows
                                // the toast and closes the VIP login screen.
                                onLoginFinished("home", "loginByWxCode");
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // On failure the message is logged and the screen closes without a
                            // toast.
                            Log.e("aabb", msg);
                            finish();
                        }
                    });
                } else {
                    Log.e("express", "wx code is null");
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
