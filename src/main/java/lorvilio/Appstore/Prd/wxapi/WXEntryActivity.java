/*
 * Handles the result that the WeChat SDK returns after a share. onCreate builds an IWXAPI with the
 * configured app id and hands it the launching intent. The SDK then calls onResp, which maps the
 * error code to a success, cancel or failure message and shows it. The code and message are then
 * reported as JSON through ResultCallbackHolder, and the activity closes. Along the way it clears
 * WxShareHelper.shareTag and reads ShareChannel.channel.
 */
package lorvilio.Appstore.Prd.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.talvalin.insurance.appbase.ActivityBase;
import com.talvalin.insurance.appbase.EnvConfig;
import com.talvalin.insurance.util.ResultCallbackHolder;
import com.talvalin.insurance.util.WxShareHelper;
import com.talvalin.insurance.widget.share.ShareChannel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.minofen.appbasemodule.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // handleIntent dispatches the intent's payload to onReq or onResp on this handler; without
        // it no result arrives.
        IWXAPI api = WXAPIFactory.createWXAPI(this, EnvConfig.setting("wechat.appId"), false);
            api.handleIntent(getIntent(), this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Requests coming from WeChat are ignored; only share responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }
    
    @Override
    public void onResp(BaseResp resp) {
        String shareMsg = null;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                shareMsg = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                shareMsg = "分享取消";
                break;
            // Any code other than OK and user cancel, such as an auth denial, is reported as a
            // failure.
            default:
                shareMsg = "分享失败";
                break;
        }

        if (!Utils.isEmpty(shareMsg)) {
            showResultInfo(shareMsg);
        }
        WxShareHelper.shareTag = "";
        invokeShareResult(resp.errCode, shareMsg);
        // The activity exists only to receive this callback, so it closes once the result is
        // reported.
        finish();
    }

    /**
     * Packs the raw code, the message and the current share channel into one JSON string, e.g.
     * resultCode 0 with the success text.
     */
    private void invokeShareResult(int resultCode, String resultMessage) {
        Map<String, Object> map = new HashMap<>();
        map.put("resultCode", resultCode);
        map.put("resultMessage", resultMessage);
        map.put("shareType", ShareChannel.channel);
        JSONObject jsonObject = new JSONObject(map);
        Log.d("TAG", "invokeShareResult: "+resultCode);
        Log.d("TAG", "invokeShareResult: "+resultMessage);

        ResultCallbackHolder.invokeCallback(resultCode,JSONObjectInstrumentation.toString(jsonObject));
    }
}
