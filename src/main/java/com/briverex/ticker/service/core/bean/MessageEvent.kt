/*
 * Describes an app event as a type number plus an optional payload. Kind, whose only factory makes
 * LOGIN_SUCCESS, builds a sign-in event together with the secondary constructor, which adds the
 * user. refresh() hands out the private type 10, kept apart from the 100-range account types.
 */
package com.briverex.ticker.service.core.bean

import com.briverex.ticker.api.result.User

/** An EventBus message: its type and, for some types, a value (the signed-in user, a colour). */
class MessageEvent(val type: Int, val data: Any? = null) {

    constructor(kind: Kind, user: User) : this(kind.type, user)

    /** The kind of an account event; create() is a sign-in. */
    class Kind private constructor(val type: Int) {
        companion object {
            @JvmStatic
            fun create() = Kind(LOGIN_SUCCESS)
        }
    }

    companion object {
        const val LOGIN_SUCCESS = 100
        const val LOGIN_CANCELED = 101
        const val WECHAT_BIND_SUCCESS = 102
        private const val REFRESH = 10

        /** Asks the screens showing moments to reload them. */
        @JvmStatic
        fun refresh(): Int = REFRESH
    }
}
