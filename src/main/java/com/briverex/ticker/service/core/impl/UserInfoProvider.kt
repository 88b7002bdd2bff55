/*
 * Caches the signed-in user and their premium record in memory and as JSON in the "user_info"
 * preferences. The getters of the two private fields fall back to parsing the stored JSON and
 * cache what they read. The update methods set the cache and write the JSON back, with null
 * removing the entry. Every premium-style check, FontUnlockChecker included, comes down to
 * isPremium on the one holder.
 */
package com.briverex.ticker.service.core.impl

import android.content.Context
import com.briverex.ticker.MyApplication
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.result.Premium
import com.briverex.ticker.api.result.User

/**
 * The signed-in user and their premium, kept in SharedPreferences. One holder, reached as `instance`, `getInstance()`
 * and `get()`; premium, unlock and the lock-screen feature are one check.
 */
class UserInfoProvider private constructor() {
    private val prefs by lazy { MyApplication.instance.getSharedPreferences("user_info", Context.MODE_PRIVATE) }

    /**
     * When nothing is stored the field stays null, so each read tries the preferences again; the
     * premium field below works the same way.
     */
    private var storedUser: User? = null
        get() = field ?: prefs.getString(KEY_USER, null)?.let { Api.gson.fromJson(it, User::class.java) }.also { field = it }

    private var storedPremium: Premium? = null
        get() = field ?: prefs.getString(KEY_PREMIUM, null)?.let { Api.gson.fromJson(it, Premium::class.java) }.also { field = it }

    @Synchronized
    fun updateUser(user: User?) {
        storedUser = user
        // putString with null removes the key, so updateUser(null) leaves nothing to read back;
        // apply writes in the background.
        prefs.edit().putString(KEY_USER, user?.let { Api.gson.toJson(it) }).apply()
    }

    @Synchronized
    fun updatePremium(premium: Premium?) {
        storedPremium = premium
        prefs.edit().putString(KEY_PREMIUM, premium?.let { Api.gson.toJson(it) }).apply()
    }

    /**
     * True for an expired premium as well; it says only that a record is held.
     */
    fun hasPremiumInfo(): Boolean = storedPremium != null

    /**
     * Premium needs an expiry that lies after now; a missing record or a missing expiry is not
     * premium.
     */
    fun isPremium(): Boolean = storedPremium?.expireAt?.isAfterNow == true

    val isUnlocked: Boolean
        get() = isPremium()

    fun isEnabled(): Boolean = isPremium()

    /** Fonts are unlocked with premium. */
    class FontUnlockChecker private constructor() {
        val isUnlocked: Boolean
            get() = holder.isPremium()

        fun isActive(): Boolean = isUnlocked

        companion object {
            private val checker = FontUnlockChecker()

            fun getInstance() = checker
        }
    }

    companion object {
        private const val KEY_USER = "user"
        private const val KEY_PREMIUM = "premium"
        private val holder = UserInfoProvider()

        @get:JvmName("instance")
        val instance: UserInfoProvider
            get() = holder

        fun getInstance() = holder

        fun get() = holder

        @JvmStatic // Api (Java) reads the session token here
        fun getUser(): User? = holder.storedUser

        fun currentUser(): User? = holder.storedUser

        fun loggedIn(): Boolean = holder.storedUser != null

        fun isUnlocked(): Boolean = holder.isUnlocked

        fun getFontUnlockChecker() = FontUnlockChecker.getInstance()

        /** Forgets the user and their premium. */
        fun logout() {
            holder.updateUser(null)
            holder.updatePremium(null)
        }
    }
}
