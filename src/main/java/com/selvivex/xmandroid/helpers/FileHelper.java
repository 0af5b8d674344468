/*
 * Static file and uri utilities. They resolve a content or file uri to a path, MIME type, display
 * name or size, and copy uri content into a temp file or into MediaStore. They also read JPEG
 * rotation and create, zip and delete files on disk. Content uris are answered by querying the
 * ContentResolver and reading the first row, file uris from the path itself. The methods share no
 * state and can be called in any order.
 */
package com.selvivex.xmandroid.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import timber.log.Timber;

public class FileHelper {

    /**
     * Decodes the whole image behind the uri and stores it as a new MediaStore image, returning
     * that entry's uri as a string; null when the uri has no authority or cannot be opened.
     */
    public static String getImageUrlWithAuthority(Uri uri, ContentResolver contentResolver) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = contentResolver.openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(contentResolver, bmp).toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

     private static Uri writeToTempImageAndGetPathUri(ContentResolver contentResolver, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The stored image is titled "Title" with no description; the returned value is the uri
        // string MediaStore gives for the inserted row.
        String path = MediaStore.Images.Media.insertImage(contentResolver, inImage, "Title", null);
        return Uri.parse(path);
    }

    public static String getRealPathFromURI(Uri uri, ContentResolver contentResolver) {
        // Starts empty, which is what callers get for a null uri, a missing or unsupported scheme,
        // or a content uri with no matching row.
        String path = "";
        if (null == uri) return path;
        String scheme = uri.getScheme();
        if (null == scheme) {
            return path;
        } else if ("content".equals(scheme)) {
            Cursor cursor = null;
            try {
                // Only the first row's DATA column is read.
                cursor = contentResolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    path = cursor.getString(index);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equals(scheme)) {
            if (uri.getPath() != null) {
                path = uri.getPath();
            }
        }
        return path;
    }

    public static String getMimeTypeFromUri(Uri uri, ContentResolver contentResolver) {
        String mimeType = null;
        if (uri != null && uri.getScheme() != null) {
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                mimeType = contentResolver.getType(uri);
            } else {
                // Example: a uri ending in photo.JPG gives extension JPG, lowercased to jpg before
                // lookup, which yields image/jpeg; no scheme or an unknown extension leaves null.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (fileExtension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                }
            }
        }
        return mimeType;
    }

    /**
     * Writes each top-level file of zipPath that does not end in .zip into a flat archive at
     * zipName, each entry named by its bare file name; returns false when zipPath cannot be listed
     * or an IO error occurs.
     */
    public static boolean zipDirectory(String zipPath, String zipName) {
        Timber.d("ZipDir " + zipPath + " -> " + zipName);
        try {

            File f = new File(zipPath);
            File[] files = f.listFiles();
            // listFiles gives null when the path is not a directory or cannot be read, so nothing
            // is created in that case.
            if (files == null) return false;
            Timber.d("Found " + files.length + " files.");
                // Create a new output stream of zip file
            FileOutputStream fileOutputStream = new FileOutputStream(zipName);

            // Create a zip output stream
            ZipOutputStream zout = new ZipOutputStream(fileOutputStream);
            for (File file : files) {
                Timber.d("Zipping " + file.getAbsolutePath());
                // Avoid nested zip files getting included
                if (!file.getName().endsWith(".zip")) {
                    // Create buffer for reading
                    byte[] buffer = new byte[1024];
                    // A subdirectory cannot be opened as a stream, so one makes FileInputStream
                    // throw and the method return false.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // For every file create a new zip entry
                    ZipEntry zipEntry = new ZipEntry(file.getName());

                    // Put entry in zip output stream
                    zout.putNextEntry(zipEntry);
                    // read returns -1 only at the end of the stream; a zero-length read writes
                    // nothing and the loop continues.
                    int length;

                    // Use read() function to read buffer
                    while ((length = fileInputStream.read(buffer)) >= 0) {
                        zout.write(buffer, 0, length);
                    }
                    fileInputStream.close();
                } else Timber.d("No, it was a zip file");
            }
            zout.close();
            fileOutputStream.close();

            Timber.d("Zip file created ok");
            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes only .zip files directly inside zipPath and ignores individual delete failures; a
     * path that cannot be listed is left alone.
     */
    public static void removeAllZipFilesFromDirectory(String zipPath) {

        File f = new File(zipPath);
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".zip")) {
                    file.delete();
                }
            }
        }
    }

    public static boolean createFolder(String dirName) {
        File folder = new File(dirName);
        // Returns true when anything already exists at the path, including a regular file;
        // otherwise returns the result of creating it with any missing parents.
        if (!folder.exists()) {
            return folder.mkdirs();
        }
        return true;
    }

    public static boolean delete(String file) {
        return delete(new File(file));
    }

    /**
     * Deletes a file or directory
     */
    public static boolean delete(File file) {
        // Returns false for a missing path. Directories are emptied depth-first, and the first
        // failed child delete stops the walk while entries already deleted stay gone.
        if (!file.exists()) return false;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                boolean deleted = delete(file1);
                if (!deleted) return false;
            }
        }
        boolean deleted = file.delete();
        return deleted;
    }


    public static Bitmap decodeImage(Context context, Uri photoUri) {
        return ImageDecoderKt.decode(context, photoUri);
    }

    /**
     * The uri must be non-null. Content uris give the first row's DISPLAY_NAME and file uris their
     * last path segment; other schemes or a missing column give null.
     */
    public static String getDisplayNameFromUri(Uri uri, ContentResolver contentResolver) {
        String result = null;
        String scheme = uri.getScheme();
        if (scheme != null) {
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            if (columnIndex != -1) {
                                result = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                result = uri.getLastPathSegment();
            }
        }
        return result;
    }

    public static long getFileSizeFromUri(Uri uri, ContentResolver contentResolver) {
        String scheme = uri.getScheme();
        // -1 means unknown: no scheme, another scheme, no row or size column, or a missing file.
        long size = -1;

        if (scheme != null) {
            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            if (columnIndex != -1) {
                                size = cursor.getLong(columnIndex);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                File file = new File(uri.getPath());
                if (file.exists()) {
                    size = file.length();
                }
            }
        }

        return size;
    }


    /**
     * Uses the androidx ExifInterface with ORIENTATION_NORMAL as the default; any value other than
     * the three rotations, or a read error, gives 0.
     */
    public static int getRotationFromJPEG(String fileName) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(fileName);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            Timber.wtf(e);
            Timber.e("Error reading Exif data!");
        }
        return rotate;
    }

    /**
     * Copy the given content to a temporary directory
     * If the file already exists with the same prefix, <i>that</i> one will be returned
     * @param contentUri
     * @param resolver
     * @param tempDir
     * @param prefix Base filename for temp file
     * @param suffix Extension for temp file
     * @return Temporary File that was created and main content copied to
     * @throws IOException
     */
    public static File createFileFromUri(Uri contentUri, ContentResolver resolver, String tempDir, String prefix, String suffix) throws IOException {
        InputStream in = resolver.openInputStream(contentUri);
        File dir = new File(tempDir);

        // Check if the files already exist
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Matching is by prefix only, so any name starting with it counts: prefix doc
                    // would also reuse document.pdf, whatever its suffix or content.
                    if (file.getName().startsWith(prefix)) {
                        // File already exists; use it
                        return file;
                    }
                }
            }
        }

        // An empty suffix becomes null, so createTempFile uses .tmp. The name is the prefix,
        // generated digits and the suffix. A prefix under three characters throws
        // IllegalArgumentException, and a missing tempDir throws IOException.
        final File tempFile = File.createTempFile(prefix, suffix.isEmpty() ? null : suffix, dir);
        // The file is removed when the JVM exits normally, so it is meant to last only for this
        // process.
        tempFile.deleteOnExit();

        // With a null stream the temp file is returned empty.
        if (in != null) {

            try (OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buf = new byte[16384];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            in.close();
        }
        return tempFile;
    }
}
