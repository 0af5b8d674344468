/*
 * Defines two constants, VIDEO then IMAGE, with ordinals 0 and 1.
 */
package com.selvivex.xmandroid.activities.call;

public enum FileType {
    VIDEO,
    IMAGE
}
