/*
 * Shrinks the detail panel of a LinearRecuento from its starting height toward zero as the
 * animation runs. On the final frame it hides the panel with GONE. A null starting height skips
 * the resizing.
 */
package com.caldavel.chesswms.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation (

        private val owner : LinearRecuento,
        private val initialHeight : Int?

) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            owner.ln_detalle?.visibility = View.GONE
        } else {
            if (initialHeight != null) {
                owner.ln_detalle?.layoutParams?.height = initialHeight!! - (initialHeight!! * interpolatedTime).toInt()
            }
            owner.ln_detalle?.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
