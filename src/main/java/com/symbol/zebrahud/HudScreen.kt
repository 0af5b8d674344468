/*
 * Builds HUD screens by inflating a layout through Hud, filling it with a message, a bitmap or a
 * described set of widgets, and passing the view to Hud.sendHudView, whose byte array is returned.
 * The simple screens clear the display instead when they get nothing to show. hudDrawJim parses a
 * screen description with createScreenData, optionally on top of a parsed base description. It
 * then adds guidelines to the root ConstraintLayout before any widgets, because widgets are
 * anchored to guidelines by their position in that list. Color strings that fail to parse fall
 * back to a platform color resource.
 */
package com.symbol.zebrahud

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.symbol.zebrahudservice.R

import java.io.File

/**
 * Shows a layout exactly as inflated, with no fields filled, and returns whatever sendHudView
 * produces.
 */
fun hudScreenStatic(hud: Hud, layoutId: Int): ByteArray? {
    val hudView = hud.createHudView(layoutId)
    return hud.sendHudView(hudView)
}

fun hudScreenAppInterrupted(hud: Hud): ByteArray? {
    return hudScreenStatic(hud, R.layout.hud_app_interrupted)
}

fun hudScreenMessage(hud: Hud, header: String?, message: String?): ByteArray? {
    // The display is cleared only when both arguments are null; a blank header with a null message
    // still renders the layout, keeping the layout's own text in both views.
    if (header == null && message == null) {
        // Clear the display
        hud.clearHudDisplay()
        return null
    }

    // If createHudView returns null, nothing is sent and the function falls through to return
    // null.
    val hudView = hud.createHudView(R.layout.hud_message)
    hudView?.let {
        if (!header.isNullOrBlank()) {
            val headerTextView = it.findViewById<TextView>(R.id.header_text)
            headerTextView?.text = header
        }

        if (!message.isNullOrBlank()) {
            val messageTextView = it.findViewById<TextView>(R.id.message_text)
            messageTextView?.text = message
        }

        return hud.sendHudView(it)
    }

    return null
}

fun hudScreenImage(hud: Hud, image: Bitmap?): ByteArray? {
    // A null bitmap clears the display rather than sending an empty image layout.
    if (image == null) {
        // Clear the display
        hud.clearHudDisplay()
        return null
    }

    val hudView = hud.createHudView(R.layout.hud_image)
    hudView?.let {
        val imageView = it.findViewById<ImageView>(R.id.image)
        imageView?.setImageBitmap(image)
        return hud.sendHudView(it)
    }

    return null
}

/**
 * The result stays null unless a view is actually sent, which happens either for a standalone
 * image with no screen data or for a fully built widget screen.
 */
fun hudDrawJim(
    activity: Activity,
    hud: Hud,
    jim: String?,
    directoryImages: String?,
    imageFilename: String?,
    jimBase: String?,
): ByteArray? {
    val currentScreenDataBase = if (!jimBase.isNullOrBlank())
        createScreenData(jimBase, null)
    else
        null

    // jim is parsed with the parsed base passed in; if jim is blank the base alone is used, and if
    // both are blank screenData is null.
    val screenData =
        if (!jim.isNullOrBlank()) createScreenData(jim, currentScreenDataBase)
        else currentScreenDataBase

    var result: ByteArray? = null
    val hudView = hud.createHudView(R.layout.hud_jim)
    hudView?.let {
        val rootView = it.findViewById<ConstraintLayout>(R.id.constraint)
        // A frame color is applied only when showFrame is true and the color is non-blank;
        // showFrame false strips the root padding, and a null showFrame leaves the layout
        // untouched.
        if (screenData?.showFrame == true && screenData.frameColor?.isNotBlank() == true) {
            rootView.setBackgroundColor(
                parseColor(activity, screenData.frameColor ?: "", android.R.color.black)
            )
        } else if (screenData?.showFrame == false) {
            rootView.setPadding(0, 0, 0, 0)
        }

        // A blank directory falls back to the home directory; the path is made absolute, with "."
        // as a last resort if that comes back blank.
        val imagesDirectory = (if (directoryImages.isNullOrBlank()) {
            FileUtil.getHomeDirectory(activity)
        } else {
            directoryImages
        }).let { dirName ->
            var dir = File(dirName).absolutePath
            if (dir.isNullOrBlank()) {
                dir = "."
            }
            dir
        };

        var imageDrawed = false
        if (!imageFilename.isNullOrBlank()) {
            val imgView = ImageView(activity).apply {
                id = View.generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0.0f
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            // The full-size image view is added only when loadImageToView reports success, and
            // imageDrawed records that for the no-data case below.
            if (FileUtil.loadImageToView(imgView, "$imagesDirectory/$imageFilename")) {
                rootView.addView(imgView)
                imageDrawed = true
            }
        }

        // Without screen data, the screen is sent only if the standalone image loaded; otherwise
        // nothing is sent and null is returned.
        if (screenData == null) {
            if (imageDrawed) {
                result = hud.sendHudView(hudView)
            }
            return@let
        }

        // A guideline's position in this list matches its index in listGuidelines, which is how
        // widget edges refer to it.
        val idGuidelines = MutableList<Int>(0) { 0 }
        screenData.listGuidelines.forEach { guidelineDefinition ->
            val (vertical, percent) = guidelineDefinition
            // A vertical guideline is zero wide and as tall as the parent; guidePercent 0.25
            // places it a quarter of the way across, or down for a horizontal one.
            val params = ConstraintLayout.LayoutParams(
                if (vertical) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
                if (vertical) ViewGroup.LayoutParams.MATCH_PARENT else 0
            ).apply {
                orientation = if (vertical) ConstraintLayout.LayoutParams.VERTICAL else ConstraintLayout.LayoutParams.HORIZONTAL
                guidePercent = percent
            }
            val guideline = Guideline(activity).apply {
                id = View.generateViewId()
                layoutParams = params
            }
            rootView.addView(guideline)
            idGuidelines.add(guideline.id)
        }

        screenData.listWidgets.forEach { widgetDefinition ->
            val (widget,
                left, right, top, bottom
            ) = widgetDefinition
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                // Each edge names a guideline index; -1 or an index past the list yields 0, which
                // ConstraintLayout treats as the parent. For example, left -1 and right 0, with
                // guideline 0 vertical at 0.5, spans from the parent's left edge to the middle.
                leftToLeft = getGuidelineViewID(left, idGuidelines)
                rightToRight = getGuidelineViewID(right, idGuidelines)
                topToTop = getGuidelineViewID(top, idGuidelines)
                bottomToBottom = getGuidelineViewID(bottom, idGuidelines)
            }
            // Only TEXT and IMAGE widgets get a view; any other type leaves both null, and the
            // widget is skipped entirely.
            val textView =
                if (WidgetType.TEXT == widget.type)
                    AppCompatTextView(activity)
                else
                    null

            val imageView =
                if (WidgetType.IMAGE == widget.type)
                    ImageView(activity)
                else
                    null

            (textView ?: imageView)?.apply {
                id = View.generateViewId()
                layoutParams = params

                if (widget.colorBack.isNotBlank()) {
                    setBackgroundColor(
                        parseColor(activity, widget.colorBack, android.R.color.black)
                    )
                }

                if (textView != null) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(
                        textView,
                        TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                    )
                    // Horizontal gravity is combined with vertical centering; their bits don't
                    // overlap, so the addition acts like a bitwise or.
                    textView.gravity = (when (widget.gravity) {
                        GravityType.LEFT -> Gravity.START
                        GravityType.RIGHT -> Gravity.END
                        else -> Gravity.CENTER_HORIZONTAL
                    }) + Gravity.CENTER_VERTICAL
                    textView.text = widget.data
                    if (widget.bold) {
                        textView.typeface = Typeface.DEFAULT_BOLD
                    }
                    textView.setTextColor(
                        parseColor(activity, widget.color, android.R.color.white)
                    )
                    // A line count of zero or less keeps the text view's default line behaviour.
                    if (widget.lines > 0) {
                        textView.setLines(widget.lines)
                    }
                }
                if (imageView != null) {
                    val SUPPORTED_THIRD_PARTY_IMG_FORMAT = arrayOf(
                        ".jpg",
                        ".jpeg",
                        ".png",
                        ".bmp",
                        ".gif",
                        ".webp",
                        ".heic",
                        ".heif"
                    )

                    // Data ending in one of these extensions (case-sensitive) is treated as a file
                    // name in the images directory; anything else is taken as Base64 image bytes.
                    val thirdPartyImgFormat =
                        SUPPORTED_THIRD_PARTY_IMG_FORMAT.firstOrNull { widget.data.endsWith(it) }
                    if (thirdPartyImgFormat != null) {
                        FileUtil.loadImageToView(
                            imageView,
                            "$imagesDirectory/${widget.data}"
                        )
                    } else {
                        // A decoding failure is only printed, leaving the image view empty while
                        // it is still added to the layout.
                        try {
                            val bytes = Base64.decode(widget.data, Base64.DEFAULT)
                            imageView.setImageBitmap(
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The color is multiplied into the image, so the white fallback leaves the
                    // image's colors unchanged.
                    imageView.setColorFilter(
                        parseColor(activity, widget.color, android.R.color.white), PorterDuff.Mode.MULTIPLY
                    )
                    // Any scale value not listed here falls back to FIT_CENTER.
                    imageView.scaleType = when (widget.imageScale) {
                        ImageScale.FIT_XY -> ImageView.ScaleType.FIT_XY
                        ImageScale.FIT_START -> ImageView.ScaleType.FIT_START
                        ImageScale.FIT_END -> ImageView.ScaleType.FIT_END
                        ImageScale.MATRIX -> ImageView.ScaleType.MATRIX
                        ImageScale.CENTER -> ImageView.ScaleType.CENTER
                        ImageScale.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
                        ImageScale.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
                        else -> ImageView.ScaleType.FIT_CENTER
                    }
                }
                rootView.addView(this)
            }
        }

        // The view is sent only after every guideline and widget has been added.
        result = hud.sendHudView(hudView)
    }

    return result
}

/**
 * Maps a widget's guideline index to a view id, using 0 (the parent) when there is no such
 * guideline.
 */
private fun getGuidelineViewID(index: Int, idGuidelines: MutableList<Int>) =
    if (-1 != index && index < idGuidelines.size) {
        idGuidelines[index]
    } else {
        0  // no guideline with this index
    }

/**
 * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named color like "red"; any
 * other string throws, and the given color resource is used instead.
 */
private fun parseColor(activity: Activity, colorStr: String, defaultColorId: Int): Int {
    return try {
        Color.parseColor(colorStr)
    } catch (ex: Exception) {
        ContextCompat.getColor(activity, defaultColorId)
    }
}
