/*
 * Forwards every hook Glide calls on its app module to one [MyAppGlideModule] instance.
 */
package com.bumptech.glide

import android.content.Context
import com.briverex.ticker.util.MyAppGlideModule

/**
 * What Glide's annotation processor generates for the app's @GlideModule (the processor does not run in this
 * build): Glide looks this class up by name and so applies [MyAppGlideModule].
 */
@Suppress("unused")
internal class GeneratedAppGlideModuleImpl(@Suppress("UNUSED_PARAMETER") context: Context) : GeneratedAppGlideModule() {
    /**
     * One instance serves every call, so any state it keeps lasts as long as this object.
     */
    private val appGlideModule = MyAppGlideModule()

    override fun applyOptions(context: Context, builder: GlideBuilder) = appGlideModule.applyOptions(context, builder)

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) =
        appGlideModule.registerComponents(context, glide, registry)

    /**
     * Whether Glide also reads modules from the manifest is left to MyAppGlideModule.
     */
    override fun isManifestParsingEnabled() = appGlideModule.isManifestParsingEnabled

    /**
     * An empty set means no library module is excluded.
     */
    override fun getExcludedModuleClasses(): Set<Class<*>> = emptySet()
}
