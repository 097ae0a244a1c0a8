/*
 * Keeps one process-wide user profile, made of a token, basic user data and detailed user data.
 * The profile is read lazily from DataCache and written back to it, with the class name as the
 * key. Callers get it through get() and change it through setters or the static save helpers.
 * Changes persist only once save() runs.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean;

import com.talvalin.insurance.appbase.DataCache;
import com.talvalin.insurance.modulebase.DataBaseItem;
import com.minofen.appbasemodule.utils.ZALog;

public class UserProfile extends DataBaseItem {


    /**
     * The fully qualified class name is the read key in get() and the write key in save(), so the
     * two always match.
     */
    private static final String CACHE_KEY = UserProfile.class.getName();

    private static UserProfile profile;
    // 用户Token
    private String token;
    // 用户基本信息
    private JybUser jybUser;
    // 用户详细信息
    private UserInfo user;

    private boolean isFirstLogin = false;

    /**
     * Private so that callers obtain the shared instance through get().
     */
    private UserProfile() {
    }

    public JybUser getJybUser() {
        return jybUser;
    }

    public void setJybUser(JybUser jybUser) {
        this.jybUser = jybUser;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Needs an auth info in resp. Copies its token and user, plus the response's basic user, onto
     * the shared profile, then persists it.
     */
    public static void saveFromAuthouInfo(LoginResponseBean resp) {
        UserProfile profile = get();

        profile.token = resp.getAuthInfo().getToken();
        ZALog.d("UserProfile", "saveFromAuthouInfo: " + resp.getJybUser());
        ZALog.d("UserProfile", "saveFromAuthouInfo: " + resp.getAuthInfo().getUser());
        profile.jybUser = resp.getJybUser();
        profile.user = resp.getAuthInfo().getUser();

        profile.save();
    }

    public static void saveFromToken(String token) {
        UserProfile profile = get();
        profile.token = token;
        profile.save();
    }

    /**
     * Tries the in-memory instance first, then the cache. If neither exists, an empty profile is
     * returned, and it is not stored until save() is called.
     */
    public static UserProfile get() {
        if (profile == null)
            profile = (UserProfile) DataCache.INSTANCE
                    .readCache("", CACHE_KEY);
        if (profile == null) {
            profile = new UserProfile();

        }
        return profile;
    }

    /**
     * Unlike getToken, never returns null: a missing token becomes "".
     */
    public String getUserToken() {
        return token == null ? "" : token;

    }

    public void setUserToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserProfile{" + "token='" + token + '\'' + ", jybUser=" + jybUser + ", user=" + user + ", isFirstLogin=" + isFirstLogin + '}';
    }

    public void save() {
        DataCache.INSTANCE.writeCache("", CACHE_KEY, this);
    }
}
