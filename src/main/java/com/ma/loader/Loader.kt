/*
 * Draws a centred rounded card once setLoaderType picks CARDS, and invalidate makes the new type
 * show on the next draw.
 */
package com.ma.loader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Shows while a page loads: a card shape in the middle of the view. */
class Loader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class Type { CARDS }

    /**
     * Null until set, so onDraw draws no card.
     */
    private var type: Type? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(25, 118, 210) }

    fun setLoaderType(type: Type) {
        this.type = type
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (type == Type.CARDS) {
            // With a 600×1000 view, w is 100, so the card runs from (200,360) to (400,640) with a
            // corner radius of 20.
            val w = width / 6f
            canvas.drawRoundRect(width / 2f - w, height / 2f - w * 1.4f, width / 2f + w, height / 2f + w * 1.4f,
                    w / 5, w / 5, paint)
        }
    }
}
