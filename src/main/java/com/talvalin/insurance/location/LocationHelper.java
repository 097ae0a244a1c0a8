/*
 * Wraps one Baidu LocationClient built from the given Context and exposes listener registration,
 * options and start and stop. applyOption stops a running client before setting new options, and
 * the client stays stopped until startLocation is called. getClientOption instead builds a default
 * option once and sets it on the client without stopping it. That option asks for a single
 * high-accuracy fix with GPS, bd09ll coordinates and address results.
 */
package com.talvalin.insurance.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    /**
     * Created in the constructor; every other method uses it without a null check, except
     * startLocation and stopLocation.
     */
    public LocationClient locationClient = null;
    /**
     * Stays null until getClientOption builds it; applyOption does not store its option here, so
     * this can differ from what the client is using.
     */
    public LocationClientOption clientOption = null;
    private Object lock = new Object();

    public LocationHelper(Context context){
        synchronized (lock){
            if (locationClient == null){
                locationClient = new LocationClient(context);
            }
        }
    }

    //注册
    public boolean registerListener(BDAbstractLocationListener listener){
        // A null listener returns false without touching the client.
        if (listener != null){
            locationClient.registerLocationListener(listener);
            return  true;
        }else {
            return false;
        }
    }

    //取消注册
    public void unregisterListener(BDAbstractLocationListener listener){
        if (listener != null){
            locationClient.unRegisterLocationListener(listener);
        }
    }
    //配置
    public boolean applyOption(LocationClientOption option){
        if (option != null){
            // A started client is stopped and left stopped, so startLocation is needed again after
            // changing options.
            if (locationClient.isStarted()){
                locationClient.stop();
            }
            locationClient.setLocOption(option);
            return true;
        }
        return false;
    }

    /**
     * <p>函数名称：getClientOption</p>
     * <p>功能说明：设置并获取LocationClientOption</p>
     */
    public LocationClientOption getClientOption() {
        // Built and applied only on the first call; later calls return the cached object without
        // calling setLocOption again.
        if (null == clientOption) {
            clientOption = new LocationClientOption();
            //定位模式：高精度、低功耗、仅设备
            clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //定位结果返回的坐标系类型
            clientOption.setCoorType("bd09ll");
            //定位请求间隔，0（单次定位），2000ms以上(连续定位)
            clientOption.setScanSpan(0); //单次定位
            //重复请求间隔时，第一次定位结果返回之后，是否立即发起新的定位请求
            clientOption.setOnceLocation(true);
            //设置GPS优先 先获取GPS,失败后在获取基站信息
            clientOption.setOpenGps(true);
            //可选，设置是否当GPS有效时按照1S/次频率输出GPS结果，默认true
            clientOption.setLocationNotify(true);
            //可选，定位SDK内部是一个service，并放到了独立进程。
            //设置是否在stop的时候杀死这个进程，默认不杀死，即setIgnoreKillProcess(true)
            clientOption.setIgnoreKillProcess(false);
            //可选，设置是否收集Crash信息，默认收集，即参数为false
            clientOption.SetIgnoreCacheException(false);
            //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后再定位
            clientOption.setWifiCacheTimeOut(5*60*1000);
            //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
            clientOption.setEnableSimulateGps(false);
            //定位结果中是否包含地址信息
            clientOption.setIsNeedAddress(true);
            clientOption.setAddrType("all"); //返回所有信息
            //设置参配置
            locationClient.setLocOption(clientOption);
        }
        return clientOption;
    }

    /**
     * <p>函数名称：startLocation</p>
     * <p>功能说明：开启定位</p>
     */
    public void startLocation(){
        // Skipped if the public field was set to null after construction.
        if (null != locationClient){
            locationClient.start();
        }
    }

    public void stopLocation(){
        if (null != locationClient){
            locationClient.stop();
        }
    }

}
