/*
 * Grows the detail panel of a LinearRecuento from zero to a measured target height, making it
 * visible on each frame. On the last frame the height becomes WRAP_CONTENT so the panel can follow
 * later content changes.
 */
package com.caldavel.chesswms.widget

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(

        private val targetHeight : Int?,
        private val owner : LinearRecuento

) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        if (targetHeight != null) {
            owner.ln_detalle?.layoutParams?.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight!! * interpolatedTime).toInt()
            owner.ln_detalle!!.visibility = View.VISIBLE
        }
        owner.ln_detalle?.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
