/*
 * Contract for enums that expose an integer value to other code.
 */
package com.selvivex.xmandroid.models

interface XMBaseEnum {
    val value: Int
}
