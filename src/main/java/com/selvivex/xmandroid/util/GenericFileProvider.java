/*
 * Declares a FileProvider subclass that adds no behaviour; everything is inherited.
 */
package com.selvivex.xmandroid.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
