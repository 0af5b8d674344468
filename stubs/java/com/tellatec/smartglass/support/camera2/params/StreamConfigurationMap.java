// Stand-in for the Tellatec smart-glass support library (not served by any registry): the camera2 StreamConfigurationMap API over either camera.
package com.tellatec.smartglass.support.camera2.params;

import android.util.Range;
import android.util.Size;
import android.view.Surface;

/**
 * Mirrors the android.hardware.camera2 StreamConfigurationMap queries as abstract methods, which a
 * subclass answers for one camera, and passes the static surface-class check straight to Android's
 * own map.
 */
public abstract class StreamConfigurationMap {
    /** Whether surfaces of this class can take camera output, as android.hardware.camera2 decides. */
    public static <T> boolean isOutputSupportedFor(Class<T> klass) {
        return android.hardware.camera2.params.StreamConfigurationMap.isOutputSupportedFor(klass);
    }

    public abstract int[] getOutputFormats();

    public abstract int[] getValidOutputFormatsForInput(int inputFormat);

    public abstract int[] getInputFormats();

    public abstract Size[] getInputSizes(int inputFormat);

    public abstract boolean isOutputSupportedFor(int format);

    public abstract boolean isOutputSupportedFor(Surface surface);

    public abstract <T> Size[] getOutputSizes(Class<T> klass);

    public abstract Size[] getOutputSizes(int format);

    public abstract Size[] getHighSpeedVideoSizes();

    public abstract Range<Integer>[] getHighSpeedVideoFpsRangesFor(Size size);

    public abstract Range<Integer>[] getHighSpeedVideoFpsRanges();

    public abstract Size[] getHighSpeedVideoSizesFor(Range<Integer> fpsRange);

    public abstract Size[] getHighResolutionOutputSizes(int format);

    public abstract long getOutputMinFrameDuration(int format, Size size);

    public abstract <T> long getOutputMinFrameDuration(Class<T> klass, Size size);

    public abstract long getOutputStallDuration(int format, Size size);

    public abstract <T> long getOutputStallDuration(Class<T> klass, Size size);
}
