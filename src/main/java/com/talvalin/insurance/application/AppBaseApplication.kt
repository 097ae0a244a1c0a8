/*
 * Application class that starts the app's shared services and fetches one device location shortly
 * after launch. `onCreate` initializes `HQAppManager`, then one second later calls
 * `requestLocation`, which races an AMap lookup against a Baidu lookup and keeps whichever yields
 * a location first. The winning coordinates are stored as strings in `longitude` and `latitude`
 * and handed to the caller's consumer. On Android P and later, `attachBaseContext` gives `WebView`
 * a separate data directory in every process except the default one. `AppStateInfo` begin/end
 * calls bracket both `onCreate` and `attachBaseContext`.
 */
package com.talvalin.insurance.application

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.welvilio.sdk.agent.engine.external.AppStateInfo
import com.talvalin.insurance.appbase.HQAppManager
import com.talvalin.insurance.modules.appmain.jsonbean.MapCordinatesVo
import com.talvalin.insurance.util.CoordinateConverter
import com.talvalin.insurance.webview.GPSData
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * Function：application
 */
class AppBaseApplication : Application() {

    /**
     * Hold the start-up defaults until a location request succeeds, and are overwritten by each
     * later success.
     */
    var longitude = "0.0"
    var latitude = " 0.0"
    override fun onCreate() {
        AppStateInfo.onCreateAppBegin(javaClass.name)
        super.onCreate()
        // Must run before any location request, because `locateByBaidu` reads `locationService`
        // from this manager.
        HQAppManager.instance.init(applicationContext)
        //app启动1秒后在请求位置，
        Handler().postDelayed({
            // The empty consumers mean the start-up request only fills `longitude` and `latitude`;
            // any error, including the 20-second timeout, is dropped.
            requestLocation(
                Consumer { },
                Consumer { })
        }, 1000)
        AppStateInfo.onCreateAppEnd(javaClass.name)
    }

    override fun onTerminate() {
        super<Application>.onTerminate()
    }

    override fun attachBaseContext(base: Context) {
        AppStateInfo.attachBaseContextBegin(this, base)
        super.attachBaseContext(base)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // `WebView.setDataDirectorySuffix` only takes effect if it runs before the process
            // creates its first `WebView`, so it is done at context attach.
            setWebViewProcessSuffix(base)
        }
        AppStateInfo.attachBaseContextEnd(this)
    }

    /**
     * @return 高德地图的位置
     */
    private val locateByAmap: Observable<GPSData>
        get() = Observable.create { emitter ->
            //初始化定位
            val mLocationOption = AMapLocationClientOption()
            //初始化AMapLocationClientOption对象
            mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //单次定位模式
            mLocationOption.isOnceLocation = true
            mLocationOption.isOnceLocationLatest = true
            //设置返回地址信息，默认为true。
            mLocationOption.isNeedAddress = true
            //超时时间
            mLocationOption.httpTimeOut = (20 * 1000).toLong()
            mLocationOption.isLocationCacheEnable = false
            //初始化AMapLocationClient
            val mLocationClient = AMapLocationClient(this@AppBaseApplication)
            mLocationClient.setLocationListener { amapLocation ->
                if (amapLocation.errorCode != 0) {
                    // 高德定位失败：不发出结果，由百度定位补上
                    emitter.onComplete()
                } else {
                    // AMap reports GCJ-02 coordinates, which are converted to BD-09 before
                    // emitting; `MapCordinatesVo` takes latitude first, then longitude.
                    val mapCordinatesVo = CoordinateConverter.gcjToBd09(
                        MapCordinatesVo(
                            BigDecimal(amapLocation.latitude),
                            BigDecimal(amapLocation.longitude)
                        )
                    )
                    // Once `firstElement` has taken the Baidu result or the timeout has fired,
                    // this stream is disposed, and a late AMap callback emits nothing.
                    if (!emitter.isDisposed) {
                        emitter.onNext(GPSData(mapCordinatesVo.lon.toString() + "",
                            mapCordinatesVo.lat.toString() + "", amapLocation.address, "gaode"))
                        emitter.onComplete()
                    }
                }
                // Runs on both the error and success paths, so the one-shot client stops after its
                // first callback.
                mLocationClient.stopLocation()
            }
            mLocationClient.setLocationOption(mLocationOption)
            // Disposal (a Baidu win, a timeout or unsubscribing) stops the AMap client even if it
            // has not reported yet.
            emitter.setCancellable { mLocationClient.stopLocation() }
            //开始定位
            mLocationClient.startLocation()
        }

    /**
     * @return 百度地图的位置
     */
    private val locateByBaidu: Observable<GPSData>
        get() = Observable.create { emitter ->
            val locationService = HQAppManager.instance.locationService
            //开启定位
            locationService.startLocation()
            // A one-element array gives the anonymous listener a mutable flag, so only the first
            // qualifying callback emits, even if more callbacks arrive before `stopLocation` takes
            // effect.
            val hasLocate = booleanArrayOf(false)
            val listener = object : BDAbstractLocationListener() {
                override fun onReceiveLocation(bdLocation: BDLocation) {
                    // Callbacks without an address are ignored, so this source keeps waiting until
                    // it gets an address, AMap wins or the timeout fires.
                    if (!TextUtils.isEmpty(bdLocation.addrStr)) {
                        if (!hasLocate[0]) {
                            hasLocate[0] = true
                            emitter.onNext(GPSData(bdLocation.longitude.toString() + "", bdLocation.latitude.toString() + "", bdLocation.addrStr, "baidu"))
                            emitter.onComplete()
                            locationService.stopLocation()
                            locationService.unregisterListener(this)
                        }
                    }
                }
            }
            locationService.registerListener(listener)
            // Stops the shared Baidu service and removes this listener when AMap wins or the
            // stream is disposed.
            emitter.setCancellable { locationService.stopLocation(); locationService.unregisterListener(listener) }
        }

    /**
     * @param consumer
     * @param onError
     * 请求位置，高德地图成功会，百度地图位置不执行
     */
    fun requestLocation(consumer: Consumer<GPSData>, onError: Consumer<Throwable>) {
        // `merge` subscribes to both sources at once, and `firstElement` takes the first `GPSData`
        // and disposes both. For example, if AMap fails at 2 s, it completes empty; Baidu then
        // wins at 5 s. If neither emits within 20 s, `onError` gets a `TimeoutException`. If both
        // complete empty first, neither callback runs.
        Observable.merge(locateByAmap, locateByBaidu)
                .firstElement()
                .timeout(20, TimeUnit.SECONDS)
                .subscribe ({
                    // The fields are updated before the caller's consumer runs, so the consumer
                    // can already read them.
                    longitude = it.Longitude;
                    latitude = it.Latitude;
                    consumer.accept(it)
                },{
                    onError.accept(it)
                })
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Finds this process by matching `Process.myPid()` against the running processes. It
            // returns null when nothing matches or when the lookup throws, because the exception
            // is caught below.
            for (processInfo in manager.runningAppProcesses) {
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 非默认进程时为WebView设置独立的数据目录后缀
     */
    fun setWebViewProcessSuffix(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(context)
            // The default process is named after the package, so only secondary processes get a
            // suffix.
            if (context.packageName != processName) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    companion object
}
