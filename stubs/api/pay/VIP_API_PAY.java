// Stand-in for the pay library's account API (no sign-in service here): every login is refused, the Huawei
// sign-in reports it needs the sign-in screen (ApiException); user name, avatar and VIP state come from the
// stored values.
package api.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.hms.common.ApiException;
import com.zenvivel.paylibrary.vip.PayDataStoreUtils;
import com.zenvivel.paylibrary.vip.VipPrefs;

public class VIP_API_PAY {
    private static final String TAG = "VIP_API_PAY";
    private static final String REFUSED = "登录服务暂不可用";
    private static final VIP_API_PAY INSTANCE = new VIP_API_PAY();

    private VipRefreshCallBack vipRefreshCallBack;

    public interface VipLoginCallBack {
        void error(String msg);

        void success();
    }

    public interface VipLoginHWCallBack {
        void error(Exception e);

        void success();
    }

    public interface VipRefreshCallBack {
        void refresh();

        void error(String msg);
    }

    public static VIP_API_PAY getInstance() {
        return INSTANCE;
    }

    public VipRefreshCallBack getVipRefreshCallBack() {
        return vipRefreshCallBack;
    }

    public void login(Context context, String code, VipLoginCallBack callBack) {
        callBack.error(REFUSED);
    }

    public void loginHW(Activity activity, VipLoginHWCallBack callBack) {
        callBack.error(new ApiException("未登录华为账号"));
    }

    public void loginDataHW(Context context, String code, String openid, String unionId, String nickname,
                            String img, VipLoginCallBack callBack) {
        callBack.error(REFUSED);
    }

    public void refreshUnpaidOrderList(Context context, String token) {
        Log.i(TAG, "no unpaid orders to refresh");
    }

    public String getUserName(Context context) {
        return PayDataStoreUtils.INSTANCE.getValue(context, "vip_user_name", "");
    }

    public String getUserBitmap(Context context) {
        return PayDataStoreUtils.INSTANCE.getValue(context, "vip_user_head", "");
    }

    public boolean isVip(Context context) {
        return VipPrefs.INSTANCE.getVipExpireTime(context) > System.currentTimeMillis();
    }
}
