/*
 * Receives WeChat Pay results through the Open SDK: onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls onResp. A COMMAND_PAY_BY_WX response becomes analytics events
 * and a toast, and on success member info is queried again through the AccountManager singleton
 * before the screen closes. Any request from WeChat closes the screen at once.
 */
package com.dradevia.cacl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenvivel.umlibrary.UMPostUtils;
import com.dradevia.cacl.account.AccountManager;
import com.dradevia.cacl.util.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types are not handled and do not close the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            Log.e("ttyy", "onPayFinish,errCode=" + baseResp.errCode);
            // errCode 0 counts as success, while -1 and -2 share the same failure event and toast.
            // Any other code shows nothing but still reaches finish().
            if (baseResp.errCode == 0) {
                notifyPurchaseSuccess();
            } else if (baseResp.errCode == -1) {
                UMPostUtils.INSTANCE.onEvent(Utils.getApp(), "membership_for_one_month_purchase_failed");
                Toast.makeText(this, "购买失败", Toast.LENGTH_LONG).show();
            } else if (baseResp.errCode == -2) {
                UMPostUtils.INSTANCE.onEvent(Utils.getApp(), "membership_for_one_month_purchase_failed");
                Toast.makeText(this, "购买失败", Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    private void notifyPurchaseSuccess() {
        UMPostUtils.INSTANCE.onEvent(Utils.getApp(), "membership_for_one_month_buy_success");

        // runOnUiThread runs the toast directly on the main thread and posts it from any other
        // thread.
        runOnUiThread(this::showPurchaseSuccess);
    }

    private void showPurchaseSuccess() {
        Toast.makeText(this, "购买成功", Toast.LENGTH_LONG).show();
        UMPostUtils.INSTANCE.onEvent(this, "perchase_succeed");

        // Asks the AccountManager singleton to query member info again so the purchase is picked
        // up, passing this activity as the context.
        AccountManager.AccountSingleton.getInstance().queryMemberInfo(this);
    }
}
