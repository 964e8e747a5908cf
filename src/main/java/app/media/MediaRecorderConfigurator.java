/*
 * Builds and prepares a MediaRecorder from either an EncoderProfiles or a CamcorderProfile,
 * whichever constructor was used, and replaces frame rate and bit rates with positive values from
 * RecorderSettings. Audio recording and the orientation hint are set through setters and take
 * effect only on the next prepare call. That call applies sources, then format, then encoders,
 * then output file, hint and prepare.
 */
package app.media;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.media.MediaRecorder;

import java.io.IOException;

import compat.RecorderCapabilities;

public final class MediaRecorderConfigurator {
    /**
     * Exactly one of profile and encoderProfiles is non-null, set by whichever constructor was
     * used.
     */
    private final CamcorderProfile profile;
    private final EncoderProfiles encoderProfiles;
    /**
     * Defaults to false, so prepare adds no audio source or audio encoder unless
     * setRecordAudio(true) came first.
     */
    private boolean recordAudio = false;
    private int orientationHint;
    private final RecorderSettings settings;

    static final class Marker {
    }

    /**
     * Caller overrides for one recording; a null, zero or negative Integer means the profile's own
     * value is used.
     */
    public static final class RecorderSettings {
        public final Integer audioBitRate;
        public final Integer frameRate;
        public final String outputPath;
        public final Integer videoBitRate;

        public RecorderSettings(String outputPath, Integer frameRate, Integer videoBitRate, Integer audioBitRate) {
            this.outputPath = outputPath;
            this.frameRate = frameRate;
            this.videoBitRate = videoBitRate;
            this.audioBitRate = audioBitRate;
        }
    }

    public MediaRecorderConfigurator(CamcorderProfile camcorderProfile, RecorderSettings recorderSettings) {
        this.profile = camcorderProfile;
        this.encoderProfiles = null;
        this.settings = recorderSettings;
    }

    /**
     * Sources are set before setOutputFormat because MediaRecorder requires them first; encoders,
     * rates and size come after the format.
     */
    public final MediaRecorder prepare() throws IOException {
        MediaRecorder mediaRecorder = new MediaRecorder();
        if (this.recordAudio) {
            mediaRecorder.setAudioSource(1);
        }
        mediaRecorder.setVideoSource(2);
        boolean useEncoderProfiles = RecorderCapabilities.isEncoderProfilesSupported();
        RecorderSettings settings = this.settings;
        Integer frameRate = settings.frameRate;
        Integer videoBitRate = settings.videoBitRate;
        Integer audioBitRate = settings.audioBitRate;
        EncoderProfiles encoderProfiles;
        // EncoderProfiles are used only when the platform reports support and this instance was
        // built with them; the CamcorderProfile constructor always leads to the else branch.
        if (useEncoderProfiles && (encoderProfiles = this.encoderProfiles) != null) {
            mediaRecorder.setOutputFormat(encoderProfiles.getRecommendedFileFormat());
            // Only the first video profile is used; an empty list makes get(0) throw.
            EncoderProfiles.VideoProfile videoProfile = this.encoderProfiles.getVideoProfiles().get(0);
            if (this.recordAudio) {
                EncoderProfiles.AudioProfile audioProfile = this.encoderProfiles.getAudioProfiles().get(0);
                mediaRecorder.setAudioEncoder(audioProfile.getCodec());
                // Example: an audioBitRate of 0 or null keeps the profile bitrate, while 128000
                // replaces it.
                mediaRecorder.setAudioEncodingBitRate(audioBitRate != null && audioBitRate.intValue() > 0 ? audioBitRate.intValue() : audioProfile.getBitrate());
                mediaRecorder.setAudioSamplingRate(audioProfile.getSampleRate());
            }
            mediaRecorder.setVideoEncoder(videoProfile.getCodec());
            mediaRecorder.setVideoEncodingBitRate(videoBitRate != null && videoBitRate.intValue() > 0 ? videoBitRate.intValue() : videoProfile.getBitrate());
            mediaRecorder.setVideoFrameRate(frameRate != null && frameRate.intValue() > 0 ? frameRate.intValue() : videoProfile.getFrameRate());
            mediaRecorder.setVideoSize(videoProfile.getWidth(), videoProfile.getHeight());
        } else {
            CamcorderProfile camcorderProfile = this.profile;
            // With neither profile set, no format, encoder, rate or size is applied before the
            // output file.
            if (camcorderProfile != null) {
                mediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
                if (this.recordAudio) {
                    mediaRecorder.setAudioEncoder(camcorderProfile.audioCodec);
                    mediaRecorder.setAudioEncodingBitRate(audioBitRate != null && audioBitRate.intValue() > 0 ? audioBitRate.intValue() : camcorderProfile.audioBitRate);
                    mediaRecorder.setAudioSamplingRate(camcorderProfile.audioSampleRate);
                }
                mediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);
                mediaRecorder.setVideoEncodingBitRate(videoBitRate != null && videoBitRate.intValue() > 0 ? videoBitRate.intValue() : camcorderProfile.videoBitRate);
                mediaRecorder.setVideoFrameRate(frameRate != null && frameRate.intValue() > 0 ? frameRate.intValue() : camcorderProfile.videoFrameRate);
                mediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
            }
        }
        mediaRecorder.setOutputFile(settings.outputPath);
        // orientationHint is 0 if setOrientationHint was never called.
        mediaRecorder.setOrientationHint(this.orientationHint);
        mediaRecorder.prepare();
        return mediaRecorder;
    }

    public final void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public final void setOrientationHint(int orientationHint) {
        this.orientationHint = orientationHint;
    }

    /**
     * Chosen when the caller has EncoderProfiles; if RecorderCapabilities reports no support,
     * nothing is configured from a profile because profile is null.
     */
    public MediaRecorderConfigurator(EncoderProfiles encoderProfiles, RecorderSettings recorderSettings) {
        this.encoderProfiles = encoderProfiles;
        this.profile = null;
        this.settings = recorderSettings;
    }
}
