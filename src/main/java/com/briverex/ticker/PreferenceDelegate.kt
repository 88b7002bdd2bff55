/*
 * Backs a Kotlin property with a value in the default SharedPreferences. The supported types are
 * Boolean, Int, Long, Float and String, chosen by the runtime type of the default on reads and of
 * the new value on writes.
 */
package com.briverex.ticker

import androidx.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property kept in the app's default SharedPreferences under [key]. */
class PreferenceDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Resolved on the first read or write, not when the delegate is constructed, so
     * MyApplication.instance only has to be set by then.
     */
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(MyApplication.instance) }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // Example: a false default reads with getBoolean and returns false while the key is
        // absent. A null default, or a type outside the list, matches no branch and throws.
        when (default) {
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            is String -> getString(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            // A null value matches no branch and throws. apply() updates the in-memory preferences
            // at once and writes them to disk in the background.
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is String -> putString(key, value)
                else -> throw IllegalArgumentException("Unsupported preference type for $key")
            }.apply()
        }
    }
}
