/*
 * Looks up the platform's QVGA encoder profiles for a camera, given its identifier as a string.
 */
package camera3;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;

public final class QvgaEncoderProfiles {

    public static EncoderProfiles getProfiles(String cameraId) {
        return CamcorderProfile.getAll(cameraId, CamcorderProfile.QUALITY_QVGA);
    }
}
