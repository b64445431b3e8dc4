/*
 * Applies a typeface while drawing and while measuring, so measured width matches the drawn text,
 * and fakes any bold or italic the new typeface lacks.
 */
package dk.velberel.nememployee.utils.style

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    private fun apply(paint: Paint) {
        val oldStyle = paint.typeface?.style ?: 0
        // Keeps only the style bits the old paint had but the new typeface lacks; for example, an
        // old BOLD_ITALIC (3) with a new ITALIC (2) leaves 1, so only bold is faked.
        val fakeStyle = oldStyle and typeface.style.inv()
        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fakeStyle and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }
}
