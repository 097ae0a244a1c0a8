/*
 * Describes an action to run and its parameters; params is kept as a JSON string and parsed only
 * when read.
 */
package com.talvalin.insurance.modules.appmain.jsonbean;

import android.text.TextUtils;

import com.talvalin.insurance.modulebase.DataBaseItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuAction extends DataBaseItem {

    public MenuAction(String action, String params) {
        this.action = action;
        this.params = params;
    }

    public MenuAction() {

    }

    /**
     * A null source leaves both fields null instead of throwing.
     */
    public MenuAction(MenuAction menuTempAction) {
        if (menuTempAction != null) {
            this.action = menuTempAction.action;
            this.params = menuTempAction.params;
        }
    }

    @Override
    public String toString() {
        return "MenuAction{" +
                "action='" + action + '\'' +
                ", params='" + params + '\'' +
                '}';
    }

    public String action;   //执行的动作。
    public String params;   //动作的参数。

    /**
     * Returns a fresh JSONObject on every call. Empty, null or malformed params all give an empty
     * object, and a parse failure is only printed, so callers never get null or an exception.
     */
    public JSONObject getParams() {
        if (TextUtils.isEmpty(params)) {
            return new JSONObject();
        } else {
            try {
                return new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
    }
}
