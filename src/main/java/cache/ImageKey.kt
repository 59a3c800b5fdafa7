/*
 * Identifies an image by its Uri and matches another Uri through Uri equality.
 */
package cache

import android.net.Uri

class ImageKey(@JvmField val uri: Uri) {
  fun matchesUri(uri: Uri): Boolean = this.uri == uri
}
