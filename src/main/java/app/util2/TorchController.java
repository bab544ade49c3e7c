/*
 * Switches a camera flash on and off as a torch through the camera2 camera manager. initCameras
 * must run first: it fetches the manager, registers a callback that mirrors the chosen camera's
 * torch state into torchOn, and records the last back-facing and front-facing camera ids. The
 * facing string picks which id torchCameraId uses. release turns the torch off and drops the
 * manager, so later calls do nothing.
 */
package app.util2;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Handler;

public class TorchController {
    private Context context;
    private CameraManager cameraManager;
    private CameraManager.TorchCallback torchCallback;
    /**
     * Stays "not found" when no camera has that lens facing; setTorchMode then fails on that id
     * and the error is ignored.
     */
    private String frontCameraId = "not found";
    private String backCameraId = "not found";
    private String torchCameraId = "";
    private boolean torchOn;
    private String facing = "";

    public TorchController(Context context) { // 构造函数
        this.context = context;
        this.facing = "back";
    }

    public void setFacing(String facing) { // 设置方向，front：前置摄像头，back：后置摄像头
        // Any value other than "front" selects the back camera; before initCameras both ids are
        // still "not found", but initCameras recomputes the choice.
        this.facing = facing;
        torchCameraId = (facing.equals("front")) ? this.frontCameraId : this.backCameraId;
    }

    public boolean initCameras() { // 初始化摄像头
        boolean b = false;
        boolean registered = false;

        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                    if (cameraId.equals(torchCameraId)) {
                        torchOn = enabled;
                    }
                }
            };
            // new Handler() binds the callback to the calling thread's Looper and throws on a
            // thread without one, which leaves registered false.
            cameraManager.registerTorchCallback(torchCallback, new Handler());
            registered = true;
        }
        catch (Exception ex) {
            // noop
        }

        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK) {
                    backCameraId = id;
                    continue;
                }
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT) {
                    frontCameraId = id;
                }
            }
            // True only when both the callback registration and the camera scan succeed; a missing
            // manager or a null lens-facing value ends the scan through the catch.
            b = registered;
        }
        catch (Exception ex) {
            // noop
        }


        torchCameraId = (this.facing.equals("front")) ? this.frontCameraId : this.backCameraId;
        return b;
    }

    public void setTorchEnabled(boolean enabled) { // 设置为 true 时打开闪光灯，设置为 false 时关闪灯
        if (cameraManager == null || torchCameraId == null) {
            return;
        }

        try {
            cameraManager.setTorchMode(torchCameraId, enabled);
        }
        catch (Exception ex) {
            // noop
        }
    }

    public void release() { // 释放资源
        if (cameraManager == null || torchCameraId == null) {
            return;
        }

        try {
            cameraManager.setTorchMode(torchCameraId, false);
            cameraManager.unregisterTorchCallback(torchCallback);
            cameraManager = null;
            torchCameraId = null;
        }
        catch (Exception e) {
            // noop
        }
    }

}
