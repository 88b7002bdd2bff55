// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, served only from JitPack): the app uses it only
// as a view type in the focus screen's binding, so a plain container view.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
