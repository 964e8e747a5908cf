/*
 * Looks up the platform's 1080p encoder profiles for a camera, given its identifier as a string.
 */
package camera3;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;

public final class FullHdEncoderProfiles {

    public static EncoderProfiles getProfiles(String cameraId) {
        return CamcorderProfile.getAll(cameraId, CamcorderProfile.QUALITY_1080P);
    }
}
