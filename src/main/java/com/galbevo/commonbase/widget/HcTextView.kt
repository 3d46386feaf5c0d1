/*
 * Rounds only the bottom corners of a solid-colour background. The setters just store the radii,
 * which take effect when updateBackground replaces the background with a new GradientDrawable of
 * the same colour.
 */
package com.galbevo.commonbase.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's TextView whose solid background can round its bottom corners. */
class HcTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var leftBottomRadius = 0f
    private var rightBottomRadius = 0f

    fun setLeftBottomRadius(radius: Float) {
        leftBottomRadius = radius
    }

    fun setRightBottomRadius(radius: Float) {
        rightBottomRadius = radius
    }

    /** Redraws the background colour with the corner radii set. */
    fun updateBackground() {
        // Any other background, such as an image, becomes transparent, and so does a gradient with
        // no solid colour.
        val color = when (val bg = background) {
            is ColorDrawable -> bg.color
            is GradientDrawable -> bg.color?.defaultColor ?: Color.TRANSPARENT
            else -> Color.TRANSPARENT
        }
        background = GradientDrawable().apply {
            setColor(color)
            // The pairs run top-left, top-right, bottom-right, bottom-left, so the top corners
            // stay square.
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius)
        }
    }
}
