/*
 * Wraps native app storage and serves bundled assets as real files in the app cache. The
 * constructor registers the native side, wipes the cached resources folder and recreates an empty
 * file-channel folder, so each construction starts with no cached copies. openResource copies an
 * asset into cache/resources the first time it is asked for and returns that path.
 * getFileChannelFolderPath points at the folder the constructor created.
 */
package com.selvivex.xmandroid.jniwrappers;

import android.content.Context;

import com.selvivex.xmandroid.helpers.FileHelper;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class AndroidAppStorage extends NativeClass {

  private final Context mContext;

  public AndroidAppStorage(Context context) {
    mContext = context;
    nativeAndroidAppStorage();
    FileHelper.delete(new File(mContext.getCacheDir() + "/resources/"));
    File fileChannelTempFolder = new File(mContext.getCacheDir(), "file-channel");
    if(fileChannelTempFolder.exists()) {
      FileHelper.delete(fileChannelTempFolder);
    }
    fileChannelTempFolder.mkdir();
    fileChannelTempFolder.deleteOnExit();
  }

  private native void nativeAndroidAppStorage();

  /**
   * Returns the literal string "error" instead of null on any IOException, so callers must compare
   * against it; for example, "fonts/a.ttf" is written to <cache>/resources/fonts/a.ttf and creates
   * the fonts folder if needed.
   */
  public String openResource(String resource) {
    File file = new File(mContext.getCacheDir() + "/resources/" + resource);
    if(file.exists()) {
      return file.getPath();
    }
    try {
      Timber.d("Open file: %s", resource);
      InputStream inputStream = mContext.getAssets().open(resource);

      byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);

      inputStream.close();

      File fileFolders = new File(file.getParent());
      if(!fileFolders.exists()) {
        fileFolders.mkdirs();
      }

      if(!file.exists()) {
        file.createNewFile();
      }

      FileOutputStream fileOutputStream = new FileOutputStream(file);
      fileOutputStream.write(buffer);
      fileOutputStream.close();

      return file.getPath();
    } catch(IOException e) {
      Timber.wtf(e);
      return "error";
    }
  }

  public String getFileChannelFolderPath() {
    return mContext.getCacheDir()
        .getPath() + "/file-channel/";
  }

  @Override
  protected void disposeNativeObject() {
    nativeDispose();
  }

  private native void nativeDispose();
}
