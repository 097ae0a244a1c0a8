/*
 * Callback that receives one frame time per onFrame call.
 */
package com.welvilio.sdk.frame;

public interface FrameListener {
    /**
     * 帧回调方法 <br/>
     */
    void onFrame(long doFrameTime);
}
