/*
 * Enum with two constants, Async and Synchronous, and no attached behavior.
 */
package com.selvivex.xmandroid.helpers

enum class ThreadGroupPolicy {
    Async,

    Synchronous
}
