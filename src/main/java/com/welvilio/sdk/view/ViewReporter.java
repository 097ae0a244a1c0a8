/*
 * Appends render samples and app-state changes to two lists that only flush clears.
 */
package com.welvilio.sdk.view;

import com.welvilio.sdk.appstate.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染数据与前后台变化的记录
 */
final class ViewReporter {
    private final ViewService service;
    private final List<ViewRenderData> renders = new ArrayList<>();
    private final List<AppState> appStates = new ArrayList<>();

    ViewReporter(ViewService service) {
        this.service = service;
    }

    void handleRender(ViewRenderData data) {
        // No cap is applied here, unlike the 200-entry page log, so both lists grow until flush.
        renders.add(data);
    }

    void handleAppState(AppState state) {
        appStates.add(state);
    }

    void flush() {
        renders.clear();
        appStates.clear();
    }

    /**
     * Immutable value: all six fields are set once in the constructor.
     */
    static final class ViewRenderData {
        final long pixels;
        final String sessionId;
        final int frameRate;
        final int jankFrames;
        final String uid;
        final String gid;

        ViewRenderData(long pixels, String sessionId, int frameRate, int jankFrames, String uid, String gid) {
            this.pixels = pixels;
            this.sessionId = sessionId;
            this.frameRate = frameRate;
            this.jankFrames = jankFrames;
            this.uid = uid;
            this.gid = gid;
        }

        @Override
        public String toString() {
            return "ViewRenderData{pixels=" + pixels + ", sessionId=" + sessionId + ", frameRate=" + frameRate
                    + ", jankFrames=" + jankFrames + ", uid=" + uid + ", gid=" + gid + '}';
        }
    }
}
