// Stand-in for the Six15 HUD service's image frame (not served by any registry): one HUD camera image.
package com.six15.hudservice;

import android.graphics.Bitmap;

public class ImageFrame {
    private final Bitmap mImageBitmap;

    public ImageFrame(Bitmap imageBitmap) {
        mImageBitmap = imageBitmap;
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }
}
