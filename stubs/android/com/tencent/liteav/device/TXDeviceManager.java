/*
 * Plain stand-in for the device manager of the Tencent TRTC SDK (what TRTCCloud.getDeviceManager
 * returns), which is not served here. There is no camera: it keeps which one is chosen.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {

    private volatile boolean frontCamera = true;

    /**
     * Returns 0, the switch having been made.
     */
    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
