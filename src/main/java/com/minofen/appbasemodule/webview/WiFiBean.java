/*
 * Utils.getWifiList fills one of these per scan result; level is in dBm.
 */
package com.minofen.appbasemodule.webview;

/**
 * 扫描到的一个 Wi-Fi
 */
public class WiFiBean {
    public String ssid;
    public String bssid;
    public int level;
}
