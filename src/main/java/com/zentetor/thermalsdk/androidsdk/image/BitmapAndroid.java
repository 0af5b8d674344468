/*
 * Pairs an android.graphics.Bitmap with an SDK JavaImageBuffer. It either copies a buffer's RGBA
 * pixels into a new Android bitmap or allocates an empty bitmap of a given size. Only the
 * RGBA_8888 format is supported, and it maps to ARGB_8888. The size getters need a bitmap that has
 * not been recycled.
 */
package com.zentetor.thermalsdk.androidsdk.image;

import com.zentetor.thermalsdk.image.Bitmap;
import com.zentetor.thermalsdk.image.JavaImageBuffer;

import java.nio.ByteBuffer;

/**
 * A wrapper around an Android bitmap.
 */
public class BitmapAndroid extends Bitmap<android.graphics.Bitmap> {

	private BitmapAndroid(android.graphics.Bitmap bitmap, JavaImageBuffer imageBuffer) {
		super(bitmap, imageBuffer);
	}

	private BitmapAndroid(JavaImageBuffer imageBuffer) {
		super(imageBuffer);
	}

	/**
	 * Create a bitmap from an existing bitmap
	 */
	public BitmapAndroid(android.graphics.Bitmap androidBitmap) {
		super(androidBitmap);
	}

	/**
	 * Create a bitmap from an existing SDK buffer
	 */
	public static BitmapAndroid createBitmap(JavaImageBuffer imageBuffer) {
		// The constructor only stores the buffer; allocateBitmap then sizes a bitmap from it and
		// copies the pixels in.
		BitmapAndroid bitmap = new BitmapAndroid(imageBuffer);
		bitmap.allocateBitmap();
		return bitmap;
	}

	/**
	 * Create a new bitmap
	 */
	public static BitmapAndroid createBitmap(int width, int height, JavaImageBuffer.Format format) {
		if (width < 0 || height < 0 || format == null) {
			throw new IllegalArgumentException("Can't create Bitmap with a height:" + height + " width:" + width + " and config:" + format);
		}
		BitmapAndroid bitmap = new BitmapAndroid(null, null);
		bitmap.allocateBitmap(width, height, format);
		return bitmap;
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	public long getAllocationByteCount() {
		return mBitmap.getAllocationByteCount();
	}

	/**
	 * The null check makes repeated calls harmless; the buffer reference is dropped as well.
	 */
	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mJavaImageBuffer = null;
	}

	@Override
	public android.graphics.Bitmap getBitMap() {
		return (android.graphics.Bitmap) mBitmap;
	}

	public JavaImageBuffer getBuffer() {
		return mJavaImageBuffer;
	}

	protected void allocateBitmap() {
		allocateBitmap(mJavaImageBuffer.width, mJavaImageBuffer.height, JavaImageBuffer.Format.RGBA_8888);
		// copyPixelsFromBuffer reads the array from its start, so it needs width*height*4 bytes;
		// for example, 160×120 needs 76800 bytes.
		ByteBuffer byteBuffer = ByteBuffer.wrap(mJavaImageBuffer.pixelBuffer);
		mBitmap.copyPixelsFromBuffer(byteBuffer);
	}

	protected void allocateBitmap(int width, int height, JavaImageBuffer.Format format) {
		switch (format) {
			case RGBA_8888: {
				// The fourth argument marks the bitmap as having alpha, which matches the RGBA
				// source data.
				mBitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888, true);
				break;
			}

			default: {
				// Any other format is rejected at allocation time rather than producing a
				// mismatched bitmap.
				throw new RuntimeException("Unsupported JavaImageBuffer.Format=" + format.name());
			}
		}
	}
}
