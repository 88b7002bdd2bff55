/*
 * Loads font files from the app's assets into a cache keyed by asset path and holds the app-wide
 * current Typeface, telling registered listeners whenever it is assigned. Only one instance
 * exists, held in the companion; initialize must run before getInstance, and calling it again
 * replaces the instance, dropping its cache and listeners. loadTypeface is the single place fonts
 * are created: preloadFonts feeds it a fixed list of 20 paths and returns the cache itself.
 * Callers then assign a loaded Typeface to currentTypeface, whose setter pushes it to every
 * listener synchronously.
 */
package com.briverex.ticker.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class TypefaceManager private constructor(private val assetManager: AssetManager) {
    // 监听器
    private val listeners = HashSet<TypefaceListener>()

    // 当前使用的字体
    var currentTypeface = Typeface.DEFAULT
        set(typeface) {
            field = typeface
            // Listeners are notified on every assignment, even when the same typeface is set
            // again, and in no particular order.
            for (listener in listeners) {
                listener.onTypefaceChanged(typeface)
            }
        }

    // 字体变化监听器
    interface TypefaceListener {
        fun onTypefaceChanged(typeface: Typeface)
    }

    fun addListener(listener: TypefaceListener) {
        // Set semantics: adding the same listener twice registers it once, and it stays until
        // removeListener is called.
        listeners.add(listener)
    }

    fun removeListener(listener: TypefaceListener) {
        listeners.remove(listener)
    }

    /**
     * Only successful loads are stored, so a path whose load failed is absent and is retried on
     * each request.
     */
    private val fonts: MutableMap<String, Typeface?> = HashMap()

    fun loadTypeface(asset: String): Typeface? {
        if (SYSTEM_DEFAULT == asset) {
            // The sentinel path bypasses the cache and asset lookup entirely.
            return Typeface.DEFAULT
        }
        if (fonts.containsKey(asset)) {
            return fonts[asset]
        }
        var typeface: Typeface? = null
        try {
            typeface = Typeface.createFromAsset(assetManager, asset)
            // Cached before returning, so later requests for the same path reuse this Typeface.
            fonts[asset] = typeface
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null when createFromAsset threw, e.g. for a path not present in the assets.
        return typeface
    }

    fun preloadFonts(): Map<String, Typeface?> {
        val fontsList: MutableList<String> = ArrayList()
        fontsList.add("fonts/futura_book.ttf")
        fontsList.add("fonts/balsamiq_sans.ttf")
        fontsList.add("fonts/fried_churros.ttf")
        fontsList.add("fonts/faster_one.ttf")
        fontsList.add("fonts/digital_7_mono.ttf")
        fontsList.add("fonts/major_mono_display.ttf")
        fontsList.add("fonts/monofett.ttf")
        fontsList.add("fonts/monoton.ttf")
        fontsList.add("fonts/nixie_one.ttf")
        fontsList.add("fonts/oldenburg.ttf")
        fontsList.add("fonts/orbitron.ttf")
        fontsList.add("fonts/permanent_marker.ttf")
        fontsList.add("fonts/ribeye_marrow.ttf")
        fontsList.add("fonts/shadows_into_light.ttf")
        fontsList.add("fonts/vibes.ttf")
        fontsList.add("fonts/zcool_kuaile.ttf")
        fontsList.add("fonts/zilla_slab_highlight.ttf")
        fontsList.add("fonts/vast_shadow.ttf")
        fontsList.add("fonts/shadows_into_light_two.ttf")
        fontsList.add("fonts/timeburner_bold.ttf")
        for (font in fontsList) {
            loadTypeface(font)
        }
        // The returned map is the live cache, so fonts loaded later also appear in it; paths that
        // failed to load are missing from it.
        return fonts
    }

    companion object {
        // 默认字体的asset路径，Futura-Book.ttf
        // android中使用系统默认字体SYSTEM_DEFAULT
        const val SYSTEM_DEFAULT = "-1"
        /**
         * KOLLEKTIF_BOLD and BIG_SHOULDERS are not in the preload list and only load on first
         * loadTypeface; DEFAULT and FUTURA_BOOK share one path and thus one cache entry.
         */
        const val KOLLEKTIF_BOLD = "fonts/kollektif_bold.ttf"
        const val DEFAULT = "fonts/futura_book.ttf"
        const val BALSAMIQ_SANS = "fonts/balsamiq_sans.ttf"
        const val FASTER_ONE = "fonts/faster_one.ttf"
        const val DIGITAL_7_MONO = "fonts/digital_7_mono.ttf"
        const val FUTURA_BOOK = "fonts/futura_book.ttf"
        const val MAJOR_MONO_DISPLAY = "fonts/major_mono_display.ttf"
        const val MONOFETT = "fonts/monofett.ttf"
        const val MONOTON = "fonts/monoton.ttf"
        const val NIXIE_ONE = "fonts/nixie_one.ttf"
        const val OLDENBURG = "fonts/oldenburg.ttf"
        const val ORBITRON = "fonts/orbitron.ttf"
        const val PERMANENT_MARKER = "fonts/permanent_marker.ttf"
        const val RIBEYE_MARROW = "fonts/ribeye_marrow.ttf"
        const val SHADOWS_INTO_LIGHT = "fonts/shadows_into_light.ttf"
        const val VIBES = "fonts/vibes.ttf"
        const val ZCOOL_KUAILE = "fonts/zcool_kuaile.ttf"
        const val ZILLA_SLAB_HIGHLIGHT = "fonts/zilla_slab_highlight.ttf"
        const val VAST_SHADOW = "fonts/vast_shadow.ttf"
        const val SHADOWS_INTO_LIGHT_TWO = "fonts/shadows_into_light_two.ttf"
        const val TIME_BURNER = "fonts/timeburner_bold.ttf"
        const val FRIED_CHURROS = "fonts/fried_churros.ttf"
        const val BIG_SHOULDERS = "fonts/big_shoulders.ttf"

        // 单例
        private var instance: TypefaceManager? = null

        fun getInstance(): TypefaceManager {
            // 这里主要是防止空指针
            if (instance == null) {
                // Fails fast with a message instead of a null dereference when initialize has not
                // run.
                throw RuntimeException("instance is null, please call init() first")
            }
            return instance!!
        }

        fun initialize(context: Context) {
            val assetManager = context.assets
            // Keeps only the AssetManager, not the Context itself.
            instance = TypefaceManager(assetManager)
        }
    }
}
