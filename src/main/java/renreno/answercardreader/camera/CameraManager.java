package renreno.answercardreader.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the back camera for the scanning screen: opens it with a preview size near the wanted one, sends its
 * preview frames to the callback, and switches the torch.
 */
public class CameraManager {
    private Camera camera = null;
    private Camera.PreviewCallback callBack = null;
    private int approximateSize = 0;

    /**
     * The preview width (the sensor's long side) to come closest to.
     */
    public void setPreviewApproximateSize(int size) {
        approximateSize = size;
    }

    /**
     * Set before open; open installs it on the camera.
     */
    public void setCameraManagerCallBack(Camera.PreviewCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Any failure to get the camera (busy, no permission, none at the back) is thrown as an IOException.
     */
    public void open(SurfaceHolder holder) throws IOException {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
        if (camera == null) {
            throw new IOException("no back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(size.width - approximateSize) < Math.abs(best.width - approximateSize)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        camera.setPreviewCallback(callBack);
        camera.setPreviewDisplay(holder);
    }

    /**
     * Turns the preview upright on a portrait screen.
     */
    public void setDisplayOrientation() {
        camera.setDisplayOrientation(90);
    }

    public void startPreview() {
        camera.startPreview();
    }

    /**
     * Does nothing when open failed.
     */
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Ignored when the camera is not open or has no flash.
     */
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() == null) {
            return;
        }
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
