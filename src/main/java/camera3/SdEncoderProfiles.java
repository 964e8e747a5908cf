/*
 * Looks up the platform's 480p encoder profiles for a camera, given its identifier as a string.
 */
package camera3;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;

public final class SdEncoderProfiles {

    public static EncoderProfiles getProfiles(String cameraId) {
        return CamcorderProfile.getAll(cameraId, CamcorderProfile.QUALITY_480P);
    }
}
