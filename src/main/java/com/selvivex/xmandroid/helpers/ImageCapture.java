/*
 * Screen capture that turns projected frames into a single saved image. init lets the MediaCapture
 * base set up the projection, then creates an ImageReader whose surface the virtual display draws
 * into. takeScreenShot reads the newest frame from that reader, crops it and writes it out as a
 * PNG. dispose releases the base's resources before closing the reader.
 */
package com.selvivex.xmandroid.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.view.Surface;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * Captures one screenshot of the projected screen into a PNG under DCIM/SelviVex/.
 */
public class ImageCapture extends MediaCapture {
    private ImageReader mImageReader;

    public ImageCapture(Context context) {
        super(context);
    }

    @Override
    protected Surface getSurface() {
        return mImageReader.getSurface();
    }

    @Override
    public boolean init(int resultCode, Intent data) {
        super.init(resultCode, data);
        if (mProjection == null) return false;
        // The reader holds at most two frames. It is created before onSurfaceCreated because
        // getSurface reads it and would fail on a null reader.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        onSurfaceCreated();
        return mVirtualDisplay != null;
    }

    /** Saves the latest frame; false when no frame has arrived or it cannot be written. */
    public boolean takeScreenShot() {
        if (mImageReader == null) return false;
        String path = getOutputPath("png");
        if (path == null) return false;
        try (Image image = mImageReader.acquireLatestImage()) {
            if (image == null) return false;
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            // Rows may be padded past the image width, so the bitmap is built at the row stride in
            // pixels. For example, a 1080-pixel-wide frame with a 4352-byte row stride and 4 bytes
            // per pixel gives a 1088-pixel row; the crop below then keeps the first 1080.
            int rowWidth = plane.getRowStride() / pixelStride;
            Bitmap padded = Bitmap.createBitmap(rowWidth, image.getHeight(), Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Scanning the file registers it with the media store so that galleries list it.
            MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/png"}, null);
            return true;
        } catch (Exception e) {
            Timber.e(e, "Screenshot failed");
            return false;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }
}
