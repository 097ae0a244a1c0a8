/*
 * Carries the fields of an update-check request; platform is fixed at "0" and the rest come from
 * the constructor.
 */
package com.talvalin.insurance.modules.appmain.jsonbean;

public class CheckUpdateRequest {
    String platform="0";
    String appId;//app标示id
    String version;
    String mobile;
    public CheckUpdateRequest(String appId, String version, String mobile) {
        this.appId = appId;
        this.version = version;
        this.mobile = mobile;
    }
}
