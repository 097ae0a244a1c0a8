/*
 * Immutable summary of one frame-counting window. As FrameTracker fills it, elapsedRealtime is the
 * since-boot time in milliseconds when the window closed.
 */
package com.welvilio.sdk.frame;

/**
 * 一段时间内的帧：帧数、其中卡顿的帧数与最长帧间隔
 */
public final class FrameEvent {
    public final long elapsedRealtime;
    public final int frames;
    public final int lagFrames;
    public final long maxFrameMs;

    public FrameEvent(long elapsedRealtime, int frames, int lagFrames, long maxFrameMs) {
        this.elapsedRealtime = elapsedRealtime;
        this.frames = frames;
        this.lagFrames = lagFrames;
        this.maxFrameMs = maxFrameMs;
    }
}
