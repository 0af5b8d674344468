/*
 * Sets the starting session state: position 0, play when ready, no media, with the default 1x1
 * size.
 */
@file:JvmName("PlayerSessionKt")

package com.selvivex.xmandroid.player

val initialSessionState = PlayerSession.State(0, true, null)
