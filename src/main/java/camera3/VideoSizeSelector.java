/*
 * Chooses a recording profile and video sizes for one camera from a requested ResolutionPreset.
 * The constructor parses the camera id and then does two lookups. The first uses the preset as
 * given and stores the profile and its size. The second caps the preset at high and keeps only the
 * resulting size. Each lookup uses EncoderProfiles when RecorderCapabilities reports support and
 * its first video profile is non-null; otherwise it uses CamcorderProfile. Both static lookup
 * methods step down through quality levels from the requested one until the camera has a profile.
 * updateBuilder adds nothing to capture requests, so this feature only supplies sizes and profiles
 * to its callers.
 */
package camera3;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.os.Build;
import android.util.Size;

import compat.HighQualityProfiles;
import device.RecorderCapabilities;
import device.TokenResultParameters;
import features.CameraFeature;
import media.LowQualityProfiles;

/** Class that selects a video size for video recording. */
public final class VideoSizeSelector extends CameraFeature<ResolutionPreset> {

    /**
     * Frame size of the profile chosen for the uncapped preset; null when the camera id could not
     * be parsed.
     */
    private Size baseVideoSize;
    /**
     * Set only on the encoder-profiles path with a non-null first video profile; it is null
     * whenever camcorderProfile is used.
     */
    private EncoderProfiles encoderProfiles;
    /**
     * Set when encoder profiles are unsupported or their first video profile is null; it is null
     * otherwise.
     */
    private CamcorderProfile camcorderProfile;
    /**
     * Size for the preset capped at high. For example, requesting max gives the size of the 720p
     * profile, or of the best lower one the camera has.
     */
    private Size presetVideoSize;
    /**
     * Parsed decimal camera id; -1 if parsing failed, and any negative value means no lookup was
     * done.
     */
    private int cameraId;
    public VideoSizeSelector(TokenResultParameters visualTrackerSpecification, ResolutionPreset result, String cameraId) {
        super(visualTrackerSpecification);
        try {
            // Parses in radix 10, so "0" becomes 0, while a non-numeric id throws and is caught
            // below.
            this.cameraId = Integer.parseInt(cameraId, 10);
        } catch (NumberFormatException e) {
            this.cameraId = -1;
            // Returning early leaves every size and profile field null, so all four getters return
            // null.
            return;
        }
        // A parsed negative id such as "-2" also skips both lookups, which avoids the
        // AssertionError the lookup methods throw for negative ids.
        if (hasValidCameraId()) {
            if (RecorderCapabilities.supportsEncoderProfiles()) {
                camcorderProfile = null;
                encoderProfiles = getBestEncoderProfiles(this.cameraId, result);

                // Only the first video profile decides the frame size; any other video profiles
                // are ignored.
                EncoderProfiles.VideoProfile video = encoderProfiles.getVideoProfiles().get(0);
                if (video != null) {
                baseVideoSize = new Size(video.getWidth(), video.getHeight());
                } else {
                    encoderProfiles = null;
                    camcorderProfile = getBestCamcorderProfile(this.cameraId,result);
                    baseVideoSize = new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                }
            } else {
                encoderProfiles = null;
                camcorderProfile = getBestCamcorderProfile(this.cameraId,result);
                baseVideoSize = new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
            }

            // Caps the preset for the second lookup. For example, ultraHigh (ordinal 4) is greater
            // than high (ordinal 2), so it becomes high and the walk starts at 720p; low, medium
            // and high stay as they are.
            if (result.ordinal() > ResolutionPreset.high.ordinal()) result = ResolutionPreset.high;

            EncoderProfiles.VideoProfile video;
            Size size;
            if (RecorderCapabilities.supportsEncoderProfiles()) {
                // Repeats the lookup with the capped preset; the profiles object is discarded and
                // only its frame size is kept.
                video = getBestEncoderProfiles(this.cameraId, result).getVideoProfiles().get(0);
                if (video != null) {
                    size = new Size(video.getWidth(), video.getHeight());
                } else {
                    CamcorderProfile cam = getBestCamcorderProfile(this.cameraId, result);
                    size = new Size(cam.videoFrameWidth, cam.videoFrameHeight);
                }
            }else {
                CamcorderProfile cam = getBestCamcorderProfile(this.cameraId,result);
                size = new Size(cam.videoFrameWidth, cam.videoFrameHeight);
            }
            presetVideoSize = size;
        }
    }

    /**
    @param cameraId Identifier of the camera on the current Android device.
    @param t        The desired resolution preset.
    @return encoderProfiles for current camera
     */
    @TargetApi(Build.VERSION_CODES.S)
    public static EncoderProfiles getBestEncoderProfiles(int cameraId, ResolutionPreset t) {
        // Negative camera identifiers are invalid
        if (cameraId < 0) throw new AssertionError("getBestAvailableCamcorderProfileForResolutionPreset can only be used with valid (>=0) camera identifiers.");

        // hasProfile takes the int id, but the profile helpers take the string form.
        String id = String.valueOf(cameraId);
            // Each case falls through to the next lower quality
            switch (t) {
                // No case has a break, so a missing level falls to the next lower one. For
                // example, veryHigh on a camera without 1080p returns the 720p profiles if that
                // level exists.
                case max:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
                        return HighQualityProfiles.getProfiles(id);
                    }
                case ultraHigh:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
                        return UhdEncoderProfiles.getProfiles(id);
                    }
                case veryHigh:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
                        return FullHdEncoderProfiles.getProfiles(id);
                    }
                case high:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                        return HdEncoderProfiles.getProfiles(id);
                    }
                case medium:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                        return SdEncoderProfiles.getProfiles(id);
                    }
                case low:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
                        return QvgaEncoderProfiles.getProfiles(id);
                    }
            }
        // Reached only when no listed level matched. QUALITY_LOW is the last resort, and if it is
        // missing too the IllegalArgumentException reaches the constructor's caller.
        if (!CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW))
            throw new IllegalArgumentException("No capture session available for current capture session.");
        return LowQualityProfiles.getProfiles(id);
    }

    /**
     * Performs the same downward walk as getBestEncoderProfiles, but returns CamcorderProfile.get
     * for the first level that hasProfile reports.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public static CamcorderProfile getBestCamcorderProfile(int cameraId, ResolutionPreset t) {
        // Negative camera identifiers are invalid
        if (cameraId < 0) throw new AssertionError("getBestAvailableCamcorderProfileForResolutionPreset can only be used with valid (>=0) camera identifiers.");

            // Each case falls through to the next lower quality
            switch (t) {
                case max:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
                        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
                    }
                case ultraHigh:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
                        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2160P);
                    }
                case veryHigh:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
                        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
                    }
                case high:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
                    }
                case medium:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
                    }
                case low:
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
                        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
                    }
            }
        // Used as the final fallback after QUALITY_QVGA; it throws when the camera reports no
        // low-quality profile either.
        if (!CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW))
            throw new IllegalArgumentException("No capture session available for current capture session.");
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
    }

    /**
     * True only when the id parsed to a non-negative number, which is also the only case where the
     * profile fields were set.
     */
    public final boolean hasValidCameraId() {
        return cameraId >= 0;
    }

    /**
     * Size for the requested preset without the cap.
     */
    public final Size getVideoSize() {
        return baseVideoSize;
    }

    /**
     * Size for the preset capped at high; null when the id was invalid.
     */
    public final Size getPresetVideoSize() {
        return presetVideoSize;
    }

    public final EncoderProfiles getEncoderProfiles() {
        return encoderProfiles;
    }

    public final CamcorderProfile getCamcorderProfile() {
        return camcorderProfile;
    }

    /**
     * Intentionally empty, so this feature sets no CaptureRequest keys.
     */
    @Override
    public final void updateBuilder(CaptureRequest.Builder builder) {
    }
}
