/*
 * Shared constants and plain value types for the HUD: allowed brand names, scale steps, the cast
 * configuration and two device reports.
 */
package com.symbol.zebrahud

/** Brands whose devices drive the HUD; Hud.init matches Build.BRAND against them. */
val ALLOWED_BRANDS = arrayOf("Zebra", "zebra")

/**
 * Declared in ascending order, so ordinal 0 is HUD_SCALE_80 and ordinal 4 is HUD_SCALE_100.
 */
enum class HudScale { HUD_SCALE_80, HUD_SCALE_85, HUD_SCALE_90, HUD_SCALE_95, HUD_SCALE_100 }

/** hudcast.json in the home directory: images sent to the HUD are also posted to url, with uid as the UID header. */
data class HudCastConfig(val url: String? = null, val uid: String? = null)

/** The HC_DISP_ON report. */
data class DispOn(val displayOn: Boolean = true)

/** One HC_IMU_DATA report: x, y, z of each sensor. */
data class ImuData(
    val accel: List<Float>? = null,
    val gyro: List<Float>? = null,
    val mag: List<Float>? = null
)
