package com.selvivex.xmandroid.jniwrappers;

/**
 * Exposes build information from the native library.
 */
public class NativeInfo {
  /**
   * Returns the architecture the current c library was built for.
   */
  public static native String getArch();
}
