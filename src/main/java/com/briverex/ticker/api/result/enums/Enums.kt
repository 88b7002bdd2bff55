/*
 * Enums sent as query values: the client type and the kind of media.
 */
package com.briverex.ticker.api.result.enums

enum class ClientType { ANDROID }

enum class MediaType { PICTURE, VIDEO }
