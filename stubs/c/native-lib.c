/* Stand-in for the app's native core library (native-lib): empty, so that loadLibrary succeeds.
   The native methods themselves are Robolectric shadows in stubs/shadows. */
