/*
 * Looks up the platform's 720p encoder profiles for a camera, given its identifier as a string.
 */
package camera3;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;

public final class HdEncoderProfiles {

    public static EncoderProfiles getProfiles(String cameraId) {
        return CamcorderProfile.getAll(cameraId, CamcorderProfile.QUALITY_720P);
    }
}
