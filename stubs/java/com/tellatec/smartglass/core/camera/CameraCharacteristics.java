// Stand-in for the Tellatec smart-glass SDK (not served by any registry): the glasses' camera stream configurations.
package com.tellatec.smartglass.core.camera;

import android.graphics.Point;

public final class CameraCharacteristics {
    private CameraCharacteristics() {
    }

    /** Formats are Tellatec format codes; sizes are (width, height) points; durations in ns. */
    public interface StreamConfigurationMap {
        int[] getFormats();

        Point[] getSizes();

        Point[] getSizes(int format);

        long getMinFrameDuration(Point size);

        long getMinFrameDuration(int format, Point size);
    }
}
