/*
 * Result of one upload: the HTTP status, an optional redirect URL and the delay before the next
 * request.
 */
package delegates

import java.net.URL

data class BackendResponse(val code: Int, val redirectUrl: URL?, val nextRequestDelay: Long)
