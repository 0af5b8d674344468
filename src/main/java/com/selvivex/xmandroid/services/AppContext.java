/*
 * Holds one public string constant and no state or methods.
 */
package com.selvivex.xmandroid.services;

public class AppContext {

    public static final String SHARED_PREF_KEY = "SharedPrefXmReality6";
}
