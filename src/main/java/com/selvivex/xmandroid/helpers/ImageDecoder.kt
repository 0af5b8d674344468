/*
 * Decodes an image Uri into a Bitmap, applies its Exif orientation and can shrink it to fit
 * 1920x1080 with sides trimmed to multiples of 16. Both public entry points first try
 * decodeAndRotateUsingUri, which reads through a content-resolver file descriptor and returns null
 * on failure. Only then do they fall back to decodeAndRotateUsingFilePath, which resolves a
 * filesystem path through FileHelper and throws if decoding fails. Each decoded bitmap passes
 * through rotateImage, which builds a Matrix with the rotate and flip extensions.
 */
package com.selvivex.xmandroid.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException
import timber.log.Timber

/**
 * preRotate applies the rotation before any transform already in the matrix, while the flips use
 * postScale and apply after it. So in the TRANSPOSE case the image is rotated 90 degrees and then
 * mirrored, whatever the call order.
 */
fun Matrix.rotate(rotationDegrees: Int) {
    preRotate(rotationDegrees.toFloat())
}

fun Matrix.flipVertically() {
    postScale(1f, -1f)
}

fun Matrix.flipHorizontally() {
    postScale(-1f, 1f)
}

private fun rotateImage(bitmap: Bitmap, exif: ExifInterface): Bitmap {
    var resultBitmap = bitmap
    try {
        val rotation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
        val matrix = Matrix()
        when (rotation) {
            ExifInterface.ORIENTATION_NORMAL -> {
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.rotate(90)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.rotate(180)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.rotate(270)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.flipVertically()
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.flipHorizontally()
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.flipHorizontally()
                matrix.rotate(90)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.flipHorizontally()
                matrix.rotate(270)
            }
        }
        // The orientation defaults to NORMAL when the tag is absent; NORMAL and UNDEFINED skip the
        // copy, so the input bitmap itself is returned.
        if (rotation != ExifInterface.ORIENTATION_NORMAL && rotation != ExifInterface.ORIENTATION_UNDEFINED) {
            Timber.d("Rotating image: %s based on exif meta data: rotation: %s", exif, rotation)
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    } catch (e: IOException) {
        Timber.e("Failed to get Exif data")
    }
    return resultBitmap
}

fun decode(context: Context, imageUri: Uri): Bitmap {
    // A null from the Uri route triggers the path route, and that route's exceptions reach the
    // caller.
    return decodeAndRotateUsingUri(context, imageUri) ?: decodeAndRotateUsingFilePath(context, imageUri)
}

fun resizeAndScale(context: Context, imageUri: Uri): Bitmap {
    val bitmap: Bitmap = decodeAndRotateUsingUri(context, imageUri) ?: decodeAndRotateUsingFilePath(context, imageUri)
    val maxWidth = 1920
    val maxHeight = 1080
    // Each oversized side gives a ratio and the smaller one wins, which keeps the aspect ratio:
    // 4000x3000 gives 1920/4000=0.48 and 1080/3000=0.36, so the scale is 0.36 and the target is
    // 1440x1080 before rounding.
    var scale: Double = if (bitmap.width > maxWidth) maxWidth.toDouble() / bitmap.width else 1.0
    if (bitmap.height > maxHeight) {
        scale = scale.coerceAtMost(maxHeight.toDouble() / bitmap.height)
    }
    var resultBitmap: Bitmap
    if (scale < 1.0) {
        // Sides of at least 16 pixels are rounded down to a multiple of 16, never above the scaled
        // size. For example, 1440x1080 becomes 1440x1072.
        var targetWidth = (bitmap.width * scale).toInt() and 1.inv() // Clear the lowest bit to make it even
        var targetHeight = (bitmap.height * scale).toInt() and 1.inv() // Clear the lowest bit to make it even
        // A side below 16 skips this rounding and keeps only the even value from above.
        if (targetWidth % 16 != 0 && targetWidth >= 16) {
            targetWidth -= targetWidth % 16
        }
        if (targetHeight % 16 != 0 && targetHeight >= 16) {
            targetHeight -= targetHeight % 16
        }
        Timber.d("Too large image, scaling from %sx%s -> %sx%s", bitmap.width, bitmap.height, targetWidth, targetHeight)
        resultBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    } else {
        // Even images within bounds are rescaled, not cropped, to multiples of 16 on each side of
        // at least 16 pixels. For example,
        // 1000x750 becomes 992x736, which slightly changes the aspect ratio.
        var targetWidth = bitmap.width
        var targetHeight = bitmap.height
        // A side under 16 pixels stays unchanged, and createScaledBitmap is still called even when
        // neither side changes.
        if (bitmap.width % 16 != 0 && bitmap.width >= 16) {
            targetWidth = bitmap.width - bitmap.width % 16
        }
        if (bitmap.height % 16 != 0 && bitmap.height >= 16) {
            targetHeight = bitmap.height - bitmap.height % 16
        }
        Timber.d("Not divisible by 16, scaling from %sx%s -> %sx%s", bitmap.width, bitmap.height, targetWidth, targetHeight)
        resultBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }
    return resultBitmap
}

@Throws(IOException::class)
fun decodeAndRotateUsingFilePath(context: Context, imageUri: Uri): Bitmap {
    var fullPhotoPath: String? = null
    // A non-null query result only gates the first FileHelper lookup; if the query or that lookup
    // yields null, the path is looked up again through the authority-based URL.
    val cursor = context.contentResolver.query(imageUri, null, null, null, null)
    if (cursor != null) {
        cursor.moveToFirst()
        cursor.close()
        fullPhotoPath = FileHelper.getRealPathFromURI(imageUri, context.contentResolver)
    }
    if (fullPhotoPath == null) {
        fullPhotoPath = FileHelper.getRealPathFromURI(Uri.parse(FileHelper.getImageUrlWithAuthority(imageUri, context.contentResolver)), context.contentResolver)
    }
    val bounds = BitmapFactory.Options()
    bounds.inPreferredConfig = Bitmap.Config.ARGB_8888
    // If decodeFile returns null, the !! throws NullPointerException, so this route never returns
    // null.
    val bitmap = BitmapFactory.decodeFile(fullPhotoPath, bounds)!!
    val exif = ExifInterface(File(fullPhotoPath!!).path)
    return rotateImage(bitmap, exif)
}

private fun decodeAndRotateUsingUri(context: Context, imageUri: Uri): Bitmap? {
    var bitmap: Bitmap? = null
    try {
        // use closes the descriptor even when the lambda returns null early from the whole
        // function.
        context.contentResolver.openFileDescriptor(imageUri, "r").use { parcelFileDescriptor: ParcelFileDescriptor? ->
            if (parcelFileDescriptor == null) {
                Timber.e("Failed to load bitmap!")
                return null
            }
            val decodedBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.fileDescriptor)
            if (decodedBitmap == null) {
                Timber.e("Failed to load bitmap!")
                return null
            }
            // Keep the unrotated bitmap in case reading the Exif data fails
            bitmap = decodedBitmap
            bitmap = rotateImage(decodedBitmap, ExifInterface(parcelFileDescriptor.fileDescriptor))
        }
    } catch (exception: IOException) {
        // An IOException, such as the Uri failing to open, is logged and yields either null or the
        // unrotated bitmap, depending on how far decoding got.
        Timber.wtf(exception)
    }
    return bitmap
}
