// Stand-in for the Tellatec smart-glass support library (not served by any registry): image format codes.
package com.tellatec.smartglass.support.camera2;

import android.graphics.ImageFormat;

public final class CameraFormat {
    public static final int RAW_PRIVATE = ImageFormat.RAW_PRIVATE;

    private CameraFormat() {
    }
}
