package com.briverex.ticker.util.transformation

/** Blurs a bitmap by a radius (glide-transformations). */
typealias BlurTransformation = jp.wasabeef.glide.transformations.BlurTransformation

/** Cuts rounded corners of a radius, inset by a margin (glide-transformations). */
typealias RoundedCornersTransformation = jp.wasabeef.glide.transformations.RoundedCornersTransformation
