package com.selvivex.xmandroid.util.factories;

import com.selvivex.xmandroid.util.video.VideoSize;

import java.util.Arrays;
import java.util.List;

public class VideoSizeFactory {
    private static final int LOW_FPS = 15;
    private static final int DEFAULT_FPS = 30;
    /**
     * Entries follow VideoResolution ordinals, so LOW, MEDIUM and HIGH map to list indexes 0, 1
     * and 2.
     */
    private static final List<VideoSize> mVideoResolutions = Arrays.asList(
            // Low Resolution
            new VideoSize(144, 256, LOW_FPS),
            // Medium Resolution
            new VideoSize(480, 640, DEFAULT_FPS),
            // High Resolution
            new VideoSize(720, 1280, DEFAULT_FPS)
    );

    public static VideoSize createVideoSize(String value) {
        int index = Integer.parseInt(value);

        // Values above the enum size or below one fall back to HIGH; for example "5" gives
        // 720x1280 at 30 FPS.
        if (index > VideoResolution.values().length || index < 1) {
            return createVideoSize(VideoResolution.HIGH);
        }
        // The string value is one-based
        return mVideoResolutions.get(index - 1);
    }

    public static VideoSize createVideoSize(VideoResolution videoResolution) {
        return mVideoResolutions.get(videoResolution.ordinal());
    }

    public enum VideoResolution { LOW, MEDIUM, HIGH }
}
