/*
 * Base for one network command. Subclasses supply the URL, the body parameters and the response
 * type, and run() posts the request on whatever thread executes it. It then parses the JSON
 * envelope and delivers the result to the callback on the main thread. The steps are
 * buildTargetUrl, buildWrapParams (paging, a device-info "headers" JSON, then buildParams),
 * buildHeaders, sendRequest, parseHttpResultData and the callback. Page indices are 0-based on the
 * client and 1-based on the server. Response codes 1 and 112 open the login screen.
 */
package com.talvalin.insurance.modulebase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.talvalin.insurance.R;
import com.talvalin.insurance.appbase.EnvConfig;
import com.talvalin.insurance.appbase.HQAppManager;
import com.talvalin.insurance.application.AppBaseApplication;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.util.CarrierUtils;
import com.minofen.appbasemodule.appcore.AppEnv;
import com.minofen.appbasemodule.net.ZAHttpResult;
import com.minofen.appbasemodule.net.ZAHttpUtil;
import com.minofen.appbasemodule.net.ZANameValuePair;
import com.minofen.appbasemodule.utils.GsonUtil;
import com.minofen.appbasemodule.utils.NumberConverter;
import com.minofen.appbasemodule.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 网络接口基类。
 * 一个Request是指:客户端一个独立的命令请求。
 */
public abstract class RequestBaseItem implements Runnable {

    public static final String HTTP_KEY_TOKEN = "token";
    public static final String HTTP_KEY_TYPE = "t";

    public static final int DEFAULT_GROUP = -1;
    public static final int DEFAULT_PAGE_SIZE = 12;
    /**
     * 10 * 1000 ms = 10 seconds, used unless setHttpTimeOut changes it.
     */
    private static final int DEFAULT_HTTP_TIMEOUT = 10 * 1000;
    /**
     * Static and shared by all requests; the first buildHeaders(headers) call fills it, and it is
     * then sent as the "sign" header.
     */
    private static String appVersion;

    /**
     * Read once per instance when the object is constructed.
     */
    private final String HOST_URL = EnvConfig.getApiUrl();

    /**
     * The value -1 means no paging: buildWrapParams adds page parameters only when the index is 0
     * or more.
     */
    private int requestPageIndex = -1;    //客户端请求页码
    private int requestPageSize = -1;     //客户端页容量（一页显示记录的数量）

    private int httpTimeout = DEFAULT_HTTP_TIMEOUT;

    /**
     * After parsing, this holds a 0-based index, converted from the server's 1-based pageNum.
     */
    protected int responsePageIndex;  //服务器端返回页码
    protected int responseTotalPage;  //服务器端返回总页数
    protected Class reponseDataClass;


    protected ZAHttpResult httpResult;
    private long requestID;
    private long requestGroup = DEFAULT_GROUP;
    protected RequestBaseItem.requestItemCallback callback;
    protected Object attachData;

    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread calls
     * run().
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected RequestBaseItem() {
    }


    /*
    请求项执行完毕回调。
    */
    interface requestItemCallback {
         //@param reqID 请求ID。
         // @param item 请求项。
         // @param httpResult 被请求项的解析结果。
        void requestItemCallback(long reqID, RequestBaseItem item,
                                 ZAHttpResult httpResult);
    }


     /*
       构建命令正文参数列表。
       @param wrapPairs 保存构建的参数列表。
     */
    protected void buildParams(List<ZANameValuePair> wrapPairs) {
    }


    public void setRequestPageIndex(int index) {
        requestPageIndex = index;
    }

    //设置客户端请求页容量
    public void setRequestPageSize(int size) {
        requestPageSize = size;
    }


    protected abstract String buildTargetUrl(String hostUrl);


    public void setReponseDataClass(Class clazz) {
        reponseDataClass = clazz;
    }

    public Class getReponseDataClass() {
        return reponseDataClass;
    }

    public long getRequestID() {
        return requestID;
    }

    public void setRequestID(long id) {
        requestID = id;
    }

    //设置请求项的归属分组。每个请求项只能归属一个分组。默认分组为DEFAULT_GROUP。
    public void setRequestGroup(long id) {
        requestGroup = id;
    }

    public long getRequestGroup() {
        return requestGroup;
    }


    @Override
    public final void run() {
        String targetUrl = buildTargetUrl(HOST_URL);

        List<ZANameValuePair> wrapPairs = new ArrayList<ZANameValuePair>();
        buildWrapParams(wrapPairs);
        List<ZANameValuePair> headerPairs = new ArrayList<ZANameValuePair>();
        buildHeaders(headerPairs, wrapPairs);

        httpResult = sendRequest(targetUrl, wrapPairs, headerPairs);

        parseHttpResultData(httpResult);

        invokeCallbackAfterRequest();
    }


    //处理命令结果完毕，执行回调。
    protected void invokeCallbackAfterRequest() {
        if (callback != null) {
            // The posted task reads httpResult when it runs on the main thread, not when it is
            // posted.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.requestItemCallback(requestID,
                            RequestBaseItem.this,
                            httpResult);
                }
            });
        }
    }


    public void setRequestCallback(RequestBaseItem.requestItemCallback callback) {
        this.callback = callback;
    }

    //保存与请求相关的附加数据。例如一些参数。在请求结果返回后，调用requestItemCallback时，保存的参数作为参数返还。
    public void setAttachData(Object temp) {
        attachData = temp;
    }

    //获取与请求相关的附加数据。例如一些参数。在请求结果返回后，调用requestItemCallback时，保存的参数作为参数返还。
    public Object getAttachData() {
        return attachData;
    }

    //发送url请求并获取返回信息。
    protected ZAHttpResult sendRequest(String targetUrl, List<ZANameValuePair> wrapPairs,
                                            List<ZANameValuePair> headerPairs) {
        // Every request is sent as a POST, with the timeout taken from getHttpTimeout.
        return ZAHttpUtil.zaHttpPost(targetUrl, wrapPairs, headerPairs, getHttpTimeout());
    }

    //设置发送wrap参数。wrap参数是url拼接的最后json正文数据。wrap参数不同于get参数和post参数。
    private void buildWrapParams(List<ZANameValuePair> wrapPairs) {

        // 组装参数，客户端需要分页时附加分页参数
        if (requestPageIndex >= 0) {
            // A size of zero or less is replaced by 12 and stored back in the field. For example,
            // index 0 with size -1 sends pageSize "12" and pageIndex "1".
            requestPageSize = requestPageSize <= 0 ? DEFAULT_PAGE_SIZE : requestPageSize;
            wrapPairs.add(new ZANameValuePair("pageSize", "" + requestPageSize));
            wrapPairs.add(new ZANameValuePair("pageIndex", "" + (requestPageIndex + 1)));
        }

        BaseHeader baseHeader = BaseHeader.getInstance();
        // A missing meta-data bundle throws here. The exception is caught, so the jpush fields
        // stay null and the request still goes out.
        try {
            ApplicationInfo info = ((AppBaseApplication) HQAppManager.instance.getApplicationContext())
                    .getPackageManager().getApplicationInfo
                            (HQAppManager.instance.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            baseHeader.jpushAppKey = info.metaData.getString("JPUSH_APPKEY");
            baseHeader.jpushRegistrationId = JPushInterface.getRegistrationID(HQAppManager
                    .instance.getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The whole BaseHeader is serialized into one JSON string under the single "headers" pair.
        wrapPairs.add(new ZANameValuePair("headers", GsonUtil.gson.toJson
                (baseHeader)));
        // Subclass parameters come after the paging and header pairs.
        buildParams(
                wrapPairs);
    }

    /**
     * A snapshot of device, network and app details, built fresh for every request by getInstance.
     */
    public static class BaseHeader {

        public String brand;   //手机品牌

        public String mac;

        public String cpu; //CPU

        public String transId;

        public String openid;

        public String sn;  //sn码

        public String appCpu;

        public String appVersion; //客户端APP版本号

        public String loadSpeed;

        public String deviceModel;  //设备型号

        public String totalCpu;

        public String carrier;  //运营商

        public String networkName;

        public String longitude;

        public String clientIp;  //客户端IP

        public String deviceId;  //设备号

        public String deviceVersion;

        public String networkLevel;

        public String screenSize;

        public String networkType;

        public String usedMemory;//手机已使用内存

        public String totalMemory;//手机总内存

        public String jpushAppKey;

        public String uploadSpeed;

        public String storageSize;

        public String latitude;

        public String displayResolution;

        public String jpushRegistrationId;

        public String reqTime;

        public String reqDate;

        public String osVersion;

        public static BaseHeader getInstance() {
            BaseHeader result = new BaseHeader();

            result.appVersion = Utils.getAppVersion(HQAppManager.instance.getApplicationContext());
            result.brand = Utils.getBrandName();
            // Appending "" turns a null carrier name into the text "null".
            result.carrier = CarrierUtils.INSTANCE.getCarrierName(HQAppManager
                    .instance.getApplicationContext())+"";
            result.clientIp = Utils.getLocalIpAddress();
            result.cpu = Utils.getCpuName();
            result.deviceId = Utils.getDeviceInfo(HQAppManager.instance
                    .getApplicationContext());
            result.deviceModel = Utils.getDeviceName();
            result.deviceVersion = Utils.getSdkVersion();
            result.displayResolution = Utils.getDensity(HQAppManager.instance.getApplicationContext());
            result.latitude = ((AppBaseApplication) HQAppManager.instance
                    .getApplicationContext()).getLatitude() + "";
            result.longitude = ((AppBaseApplication) HQAppManager.instance
                    .getApplicationContext()).getLongitude() + "";
            result.networkLevel = Utils.getMobileDbm(HQAppManager.instance.getApplicationContext());
            result.networkName = Utils.getNetWorkName(HQAppManager
                    .instance.getApplicationContext()) + "";
            result.networkType = Utils.getNetWorkType(HQAppManager.instance
                    .getApplicationContext()) + "";
            result.osVersion = Utils.getSdkVersion();
            result.reqDate = Utils.getCurrentDate();
            result.reqTime = Utils.getCurrentTimeDetail();
            result.screenSize = Utils.getDensity(HQAppManager.instance.getApplicationContext());
            result.sn = Utils.getSerialNumber();
            result.storageSize = Utils.getSDTotalSize() + "M";
            result.totalMemory = Utils.getTotalMemory() + "M";
            // The subtraction runs before the string concatenation, so a total of 4096 and 1024
            // available gives "3072M".
            result.usedMemory = Utils.getTotalMemory() - Utils.getAvailMem
                    (HQAppManager.instance.getApplicationContext()) + "M";
            // These fields are always sent as empty strings.
            result.transId = "";
            result.uploadSpeed = "";
            result.loadSpeed = "";
            result.totalCpu = "";
            result.appCpu = "";
            return result;
        }
    }


     //获取发送请求的超时时间（ms）
    protected int getHttpTimeout() {
        return httpTimeout;
    }

    //设置发送请求超时时间（ms）
    //@param t 超时时间
    public void setHttpTimeOut(int t) {
        httpTimeout = t;
    }


     //解析命令执行结果。
     //@param result 请求返回的原始信息
    protected void parseHttpResultData(ZAHttpResult result) {
        // A null result is left as it is, and the callback still receives null.
        if (result == null) {
            return;
        }
        // The code -99 is kept, and only the message is replaced by the localized
        // connection-failure prompt.
        if (result.getHttpResultCode() == -99) {
            result.setHttpResultMsg(HQAppManager.instance.getApplicationContext().getString(R.string.http_connect_failed_prompt));
            return;
        }
        Object objData = result.getObj();
        // A payload that is not a string is passed to the callback untouched.
        if (objData == null || !(objData instanceof String)) {
            return;
        }
        String jsonString = (String) objData;
        Log.e("zzz", jsonString);
        // The raw string is cleared first, so if the envelope fails to parse the callback sees a
        // null object and the HTTP layer's code.
        result.setObj(null);
        try {
            JSONObject jData = new JSONObject(jsonString);
            // getString throws when errorCode, errorMsg or success is absent, which abandons the
            // whole envelope at the outer catch.
            String statusCode = jData.getString("errorCode");
            String msg = jData.getString("errorMsg");
            // success maps to 0 or -1 and is used only when errorCode is empty. For example,
            // errorCode "" with success true gives 0, while errorCode "112" gives 112 whatever
            // success says.
            int success = jData.getBoolean("success") ? 0 : -1;
            int httpCode = success;
            if (!Utils.isEmpty(statusCode)) {
                httpCode = NumberConverter.toInteger(statusCode);
            }
            // The login screen is opened, but parsing still continues and the callback still
            // fires.
            if (httpCode == 1 || httpCode == 112) {
                handleInvalidTokenAndMultiterminalLogin();
            }
            result.setHttpResultCode(httpCode);
            result.setHttpResultMsg(msg);

            // Paging fields are optional. If either is missing, the index falls back to the
            // requested index and responseTotalPage keeps its earlier value. For example, pageNum
            // "3" gives index 2.
            try {
                String pageTotal = jData.getString("pageTotal");
                String pageNum = jData.getString("pageNum");
                if (!Utils.isEmpty(pageTotal)) {
                    responseTotalPage = NumberConverter
                            .toInteger(pageTotal);
                }
                if (!Utils.isEmpty(pageNum)) {
                    responsePageIndex = NumberConverter
                            .toInteger(pageNum);
                    //将服务器端从1开始的页码编号转成列表需要的0开始页码编号
                    responsePageIndex--;
                } else {
                    responsePageIndex = requestPageIndex;
                }
            } catch (JSONException e) {
                responsePageIndex = requestPageIndex;
            }
            // A missing "value" throws to the outer catch; the code and message are already set by
            // then, and the object stays null.
            result.setObj(jData.getString("value"));
            parseHttpResultBody(result);

            // Only DataBaseItem results are given the page index and page total.
            if (result.getObj() != null && result.getObj() instanceof DataBaseItem) {
                DataBaseItem obj = (DataBaseItem) result.getObj();
                obj.setPageIndex(responsePageIndex);
                obj.setPageTotal(responseTotalPage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析命令执行结果的主体部分。
    //@param result 接口返回结果
    protected void parseHttpResultBody(ZAHttpResult result) {
        // Without a response class, the object stays as the raw "value" JSON string. An empty
        // string becomes null. A failed conversion sets the code to -1 and leaves the string in
        // place.
        try {
            if (reponseDataClass == null) {
                return;
            }
            String objData = (String) result.getObj();
            Object temp = null;
            if (!Utils.isEmpty(objData)) {
                temp = GsonUtil.gson.fromJson(objData, reponseDataClass);
            }
            result.setObj(temp);
        } catch (Exception e) {
            result.setHttpResultCode(-1);
        }
    }

    //发送网络请求前设置http头参数。
    //@param headers http头参数。
    //@param wrapPairs 已构建的wrap参数。
    protected void buildHeaders(List<ZANameValuePair> headers, List<ZANameValuePair> wrapPairs) {
        // The one-argument overload runs first, so appVersion is filled before the "sign" pair
        // reads it.
        buildHeaders(headers);

        headers.add(new ZANameValuePair("sign", appVersion));
    }

    //发送网络请求前设置http头参数。
     //@param headers 保存http头参数。
    protected void buildHeaders(List<ZANameValuePair> headers) {
        // The token header is added only when a non-empty token is stored.
        String token = UserProfile.get().getUserToken();
        if (!Utils.isEmpty(token)) {
            headers.add(new ZANameValuePair(RequestBaseItem.HTTP_KEY_TOKEN, token));
        }

        //header -- start
        if (appVersion == null) {
            // Looked up once and cached in the static field for all later requests.
            appVersion = Utils.getAppVersion(AppEnv.instance.getApplicationContext());
        }
        // 客户端业务请求id
        headers.add(new ZANameValuePair("requestId", "" + requestID));

        // 业务凭据 token
        headers.add(new ZANameValuePair("authToken", ""));

        // 希望返回的数据格式、默认为json
        headers.add(new ZANameValuePair("Accept", "application/json"));
        headers.add(new ZANameValuePair("Content-type", "application/json"));
        // header -- end
    }

    //清空指定名称的http头参数。
    //@param headers 保存http头参数的列表。
    //@param name http头参数名称。
    protected void clearValuePairByName(List<ZANameValuePair> headers, String name) {
        // Removes only the first pair with a matching name; later pairs with the same name stay in
        // the list.
        ZANameValuePair pair = null;
        Iterator<ZANameValuePair> it = headers.iterator();
        while (it.hasNext()) {
            pair = it.next();
            if (pair.getName().equals(name)) {
                break;
            }
            // Reset on each miss so that, when no name matches, nothing is removed.
            pair = null;
        }
        if (pair != null) {
            headers.remove(pair);
        }
    }

    /**
     * Called on the request thread during parsing. NEW_TASK is set because the application context
     * is not an Activity, and CLEAR_TOP clears any activities above an existing login screen.
     */
    private void handleInvalidTokenAndMultiterminalLogin() {
        Context context = HQAppManager.instance.getApplicationContext();
        Intent openActivity = new Intent(context, LoginActivity.class);
        openActivity.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openActivity);
    }


}
