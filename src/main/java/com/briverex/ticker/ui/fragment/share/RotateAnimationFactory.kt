/*
 * Builds the share background's spin as a lazy initializer. The view turns around its own center,
 * one full turn every 60 seconds. The speed is constant, and the turn repeats until the view's
 * animation is cleared.
 */
package com.briverex.ticker.ui.fragment.share

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

internal object RotateAnimationFactory: Function0<RotateAnimation> {
    override fun invoke(): RotateAnimation {
        val animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 60000
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        return animation
    }
}
