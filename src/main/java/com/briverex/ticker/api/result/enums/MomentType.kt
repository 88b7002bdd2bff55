/*
 * Kinds of Moment; new moments default to COUNTDOWN, and isAnniversary groups ANNIVERSARY with
 * BIRTHDAY.
 */
package com.briverex.ticker.api.result.enums

enum class MomentType {
    TIME_USAGE,
    COUNTDOWN,
    COUNT,
    ANNIVERSARY,
    BIRTHDAY
}
