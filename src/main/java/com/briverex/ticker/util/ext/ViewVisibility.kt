/*
 * View extensions for visibility, width and background colour, plus one-time breathing guides.
 * With a guide, a view pulses or a Lottie animation loops until its first click, and the seen
 * state is stored in preferences under a key the caller gives. Views that share a key share the
 * flag, so a click on one turns the guide off for all of them the next time they are set up.
 */
package com.briverex.ticker.util.ext

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.AnimationUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.ui.MomentFunctionButton

/**
 *  描述：视图可见性相关的拓展
 */

/**
 * 获取背景色，仅支持Drawable为[ColorDrawable]类型的背景色获取，其他类型统一返回黑色
 */
fun View.getBackgroundColor(): Int {
    // Gradients, bitmaps and every other drawable fall back to black; for example, a rounded-shape
    // background reads as black.
    if (background == null || background !is ColorDrawable) {
        return Color.BLACK
    }
    return (background as ColorDrawable).color
}

/**
 * 设置View的宽度
 */
fun View.setWidth(width: Int) {
    // Reassigning layoutParams makes the view lay out again, which changing the width field alone
    // does not. The view must already have layout params.
    layoutParams = layoutParams.apply {
        this.width = width
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.setVisible(visible: Boolean) {
    // Hidden here means GONE, so the view gives up its layout space; invisible() keeps the space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 如果未在动画中，就播放动画
 */
fun LottieAnimationView.playIfNotAnimating() {
    // Repeated calls, for example from a bind loop, leave an animation that is already running
    // untouched.
    if (!isAnimating) {
        playAnimation()
    }
}

/**
 * 设置呼吸引导点击
 */
fun View.setBreatheGuideClick(key: String, listener: View.OnClickListener) {
    // The stored flag defaults to true, so the guide shows until the first click saves false.
    // Later calls with the same key attach the listener directly.
    var showGuide by PreferenceDelegate(key, true)
    if (showGuide) {
        // The animation is started here and cleared only in the click handler, so the view keeps
        // pulsing until its first click.
        startAnimation(
            AnimationUtils.loadAnimation(
                this.context, R.anim.breathing_light
            )
        )
        setOnClickListener {
            // The flag is saved before the listener runs, so the guide stays off even if the
            // listener fails.
            showGuide = false
            clearAnimation()
            listener.onClick(it)
        }
    } else {
        setOnClickListener(listener)
    }
}

/**
 * 设置Lottie呼吸引导点击
 */
fun LottieAnimationView.setLottieBreatheGuideClick(
    key: String,
    listener: View.OnClickListener
) {
    // Uses the same preference flag as setBreatheGuideClick, so the two kinds of guide on one key
    // share their seen state.
    var showGuide by PreferenceDelegate(key, true)
    if (showGuide) {
        // The guide loops until the first click cancels it.
        repeatCount = LottieDrawable.INFINITE
        playAnimation()
        setOnClickListener {
            showGuide = false
            cancelAnimation()
            listener.onClick(it)
        }
    } else {
        // Once the guide has been seen, repeatCount is left as the layout set it and no animation
        // is started here.
        setOnClickListener(listener)
    }
}

fun View.setGone() = gone()

fun View.showView() = show()

fun View.hideView() = gone()

/** Turns the button's icon to [angle] degrees. */
fun MomentFunctionButton.applyRotation(angle: Float) {
    // The angle is an absolute target: calling with 45 twice leaves the icon at 45, not 90.
    iconView.animate().rotation(angle).start()
}
