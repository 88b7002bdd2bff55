/*
 * Produces random version 4 UUIDs in their 36-character text form.
 */
package com.briverex.ticker.service.core.uitls

import java.util.UUID

object UuidUtils {
    /** A new random id, the form the server keys synced items by. */
    fun generateUuid(): String = UUID.randomUUID().toString()
}
