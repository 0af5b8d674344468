/*
 * Turns JSON screen descriptions into immutable ScreenData, each call layering its guidelines and
 * widgets onto an earlier result. createScreenData is the entry point, and parseScreenData reads
 * the object through three helpers. Those helpers treat a missing key, a key of the wrong JSON
 * kind and an unknown enum name the same way, by falling back to a default. A value of the right
 * kind that cannot be converted, such as "lines": "abc", throws, and that exception is caught for
 * the whole call.
 */
package com.symbol.zebrahud

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

enum class WidgetType { TEXT, IMAGE }

enum class GravityType { LEFT, CENTER, RIGHT }

enum class ImageScale { FIT_CENTER, FIT_XY, FIT_START, FIT_END, MATRIX, CENTER, CENTER_CROP, CENTER_INSIDE }

/** percent places the guideline as a fraction (0..1) of the parent's width (vertical) or height. */
data class GuidelineDefinition(val vertical: Boolean, val percent: Float)

/** data is the text, or for an image a file name in the images directory or Base64 image bytes. */
data class Widget(
    val type: WidgetType,
    val data: String,
    val color: String,
    val colorBack: String,
    val gravity: GravityType,
    val bold: Boolean,
    val lines: Int,
    val imageScale: ImageScale
)

/** Edges are guideline indexes; -1 binds the edge to the parent. */
data class WidgetDefinition(val widget: Widget, val left: Int, val right: Int, val top: Int, val bottom: Int)

data class ScreenData(
    val showFrame: Boolean?,
    val frameColor: String?,
    val listGuidelines: List<GuidelineDefinition>,
    val listWidgets: List<WidgetDefinition>
)

/**
 * Parses a JIM screen description (JSON: showFrame, frameColor, guidelines [{vertical, percent}],
 * widgets [{type, data, color, colorBack, gravity, bold, lines, imageScale, left, right, top, bottom}]).
 * Its guidelines and widgets follow those of base, and its showFrame/frameColor replace base's when given,
 * so widget guideline indexes count base's guidelines first. Invalid JSON or values give base.
 */
fun createScreenData(json: String, base: ScreenData?): ScreenData? = try {
    /**
     * A top-level value that is not an object makes asJsonObject throw, so it also returns base
     * unchanged, which is null when base is null.
     */
    parseScreenData(JsonParser.parseString(json).asJsonObject, base)
} catch (e: Exception) {
    e.printStackTrace()
    base
}

private fun parseScreenData(obj: JsonObject, base: ScreenData?): ScreenData {
    // Array entries that are not objects are skipped, and a guideline without percent sits at 0.
    val guidelines = obj.objects("guidelines").map {
        GuidelineDefinition(it.value("vertical")?.asBoolean ?: false, it.value("percent")?.asFloat ?: 0f)
    }
    val widgets = obj.objects("widgets").map {
        WidgetDefinition(
            Widget(
                enumOf(it.value("type")?.asString, WidgetType.TEXT),
                it.value("data")?.asString ?: "",
                it.value("color")?.asString ?: "",
                it.value("colorBack")?.asString ?: "",
                enumOf(it.value("gravity")?.asString, GravityType.CENTER),
                it.value("bold")?.asBoolean ?: false,
                it.value("lines")?.asInt ?: 0,
                enumOf(it.value("imageScale")?.asString, ImageScale.FIT_CENTER)
            ),
            it.value("left")?.asInt ?: -1,
            it.value("right")?.asInt ?: -1,
            it.value("top")?.asInt ?: -1,
            it.value("bottom")?.asInt ?: -1
        )
    }
    // Values given here win over base's. With a base of two guidelines and one here, the result
    // has three, so a widget edge of 2 binds to this call's first guideline. Input {} with a null
    // base gives null frame fields and empty lists.
    return ScreenData(
        obj.value("showFrame")?.asBoolean ?: base?.showFrame,
        obj.value("frameColor")?.asString ?: base?.frameColor,
        (base?.listGuidelines ?: emptyList()) + guidelines,
        (base?.listWidgets ?: emptyList()) + widgets
    )
}

/**
 * Only primitives count, so a JSON null, object or array under the key reads as absent and the
 * caller's default applies.
 */
private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeIf { it.isJsonPrimitive }

private fun JsonObject.objects(key: String): List<JsonObject> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

/**
 * Matches names case-insensitively and falls back when nothing matches or the name is null:
 * "fit_xy" gives FIT_XY, while "stretch" gives the default.
 */
private inline fun <reified T : Enum<T>> enumOf(name: String?, default: T): T =
    enumValues<T>().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: default
