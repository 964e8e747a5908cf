package camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraUtil {

  /**
   * Returns the requested camera id, or without a request the first back-facing
   * camera (else camera 0); -1 if there is no such camera.
   */
  public static int findCameraId(int candidate) {
    int count = Camera.getNumberOfCameras();
    if (count == 0) {
      Log.w("I4.a", "No cameras!");
      return -1;
    }

    // A negative candidate means no camera was requested.
    boolean explicit = candidate >= 0;
    if (!explicit) {
      int loop = 0;
      for (; loop < count; loop++) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(loop, info);
        // Facing 0 is CameraInfo.CAMERA_FACING_BACK.
        if (info.facing == 0) {
          break;
        }
      }
      // If no camera faces back, loop ends at count. The check below then maps that to camera 0.
      candidate = loop;
    }

    if (candidate >= count) {
      // For example, with 2 cameras a request for 2 gives -1, while no request and no back camera
      // gives 0.
      return explicit ? -1 : 0;
    }
    return candidate;
  }
}
