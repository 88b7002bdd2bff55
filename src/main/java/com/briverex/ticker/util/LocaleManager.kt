/*
 * Resolves the app's display language from the "key_pref_languages" preference and builds a
 * Context whose configuration carries the matching Locale. A stored "zh" always means Chinese, "0"
 * follows the system language, and anything else falls back to English. createLocalizedContext
 * also records the chosen Locale in the shared currentLocale, so locale and isChinese report
 * whatever the most recently wrapped context (or setCurrentLocale) chose.
 */
package com.briverex.ticker.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import java.util.Locale

object LocaleManager {
    /**
     * Starts as Chinese until createLocalizedContext or setCurrentLocale overwrites it; only
     * locale and isChinese read it.
     */
    private var currentLocale: Locale = Locale.CHINESE

    /**
     * wrap the context with the app's configured language
     *
     * @param context the base context
     */
    fun wrapContext(context: Context): Context {
        // getLanguage only returns "en" or "zh", so the "0" branch of createLocalizedContext is
        // not reached from here; e.g. preference "0" on a "zh_TW" system resolves to "zh" and the
        // context gets Locale.CHINESE.
        return wrapContextWithLanguage(context, getLanguage(context))
    }

    /**
     * wrap the context with the given language
     *
     * @param context the base context
     */
    fun wrapContextWithLanguage(context: Context, language: String): Context {
        return createLocalizedContext(context, language)
    }

    /**
     * get app's language
     */
    fun getLanguage(context: Context): String {
        return resolveLocale(context).language
    }

    /**
     * get a Locale from the language preference
     */
    private fun resolveLocale(context: Context): Locale {
        // Local variable shadowing the field, so resolving a language here never changes what
        // locale or isChinese report.
        var currentLocale = Locale.ENGLISH
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing preference reads as "0", meaning follow the system language.
        val language = preferences.getString("key_pref_languages", "0")
        if ("zh" == language) {
            currentLocale = Locale.CHINESE
        } else if ("0" == language) {
            val locale = Locale.getDefault().language
            if (locale.startsWith("zh")) {
                currentLocale = Locale.SIMPLIFIED_CHINESE
            }
        }
        return currentLocale
    }

    /**
     * create a Context with language
     */
    @SuppressLint("WrongConstant")
    private fun createLocalizedContext(context: Context, language: String): Context {
        val resources = context.resources
        // Reset on every call so a language other than "zh" or "0" on a Chinese system, such as
        // "en", yields English.
        currentLocale = Locale.ENGLISH
        // "0" follows the system language
        if ("zh" == language) {
            currentLocale = Locale.CHINESE
        } else if ("0" == language) {
            val locale = Locale.getDefault().language
            if (locale.startsWith("zh")) {
                currentLocale = Locale.SIMPLIFIED_CHINESE
            }
        }
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(currentLocale)
        return context.createConfigurationContext(configuration)
    }

    fun setCurrentLocale(newLocale: Locale) {
        currentLocale = newLocale
    }

    val locale: Locale
        get() = this.currentLocale

    val isChinese: Boolean
        get() {
            // Prefix match, so both CHINESE and SIMPLIFIED_CHINESE count as Chinese.
            val currentLanguage = currentLocale.language
            return currentLanguage.startsWith("zh")
        }
}
