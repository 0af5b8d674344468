// Stand-in for the thermal camera SDK core (not served by any registry): a platform bitmap paired with the SDK buffer it came from.
package com.zentetor.thermalsdk.image;

public abstract class Bitmap<T> {
    protected T mBitmap;
    protected JavaImageBuffer mJavaImageBuffer;

    protected Bitmap(T bitmap, JavaImageBuffer imageBuffer) {
        mBitmap = bitmap;
        mJavaImageBuffer = imageBuffer;
    }

    protected Bitmap(JavaImageBuffer imageBuffer) {
        this(null, imageBuffer);
    }

    protected Bitmap(T bitmap) {
        this(bitmap, null);
    }

    public abstract T getBitMap();
}
