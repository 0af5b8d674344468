/*
 * Reads photo orientation and upright dimensions from a file path. getPhotoSize calls
 * getExifOrientation, then takes width and height from EXIF tags, falls back to decoding only the
 * image bounds, and swaps the two for quarter-turn rotations.
 */
package com.selvivex.xmandroid.helpers;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Size;

import java.io.IOException;

public class ExifHelper {

    static public int getExifOrientation(String path) {
        int orientation = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (ei != null) {
            // A missing tag (default -1), an unrotated, mirrored or transposed value, or an
            // unreadable file all give 0 degrees.
            int exifOrientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch(exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        }

        return orientation;
    }

    static public Size getPhotoSize(String path) {
        // Example: a 4000x3000 image tagged as rotated 90 degrees is returned as 3000 wide by 4000
        // high.
        int orientation = getExifOrientation(path);

        // Get exif info
        int width = 0;
        int height = 0;

        try {
            ExifInterface ei = new ExifInterface(path);
            width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (width == 0 || height == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels; it runs
            // when either EXIF dimension is missing or zero.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
        }

        // Swap dimensions for photos rotated by 90 or 270 degrees
        if (orientation == 90 || orientation == 270)
            return new Size(height, width);
        else
            return new Size(width, height);
    }

}
