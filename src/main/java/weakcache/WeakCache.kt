/*
 * Holds entries strongly by key but images only weakly, so an entry can outlive its image and get
 * may return one whose image.get() is null. set replaces any entry under the same key.
 */
package weakcache

import cache.CacheKey
import coil3.Image
import java.lang.ref.WeakReference

class WeakCache {
  class Entry(image: Image, @JvmField val extras: Map<*, *>, @JvmField val size: Long) {
    @JvmField val image = WeakReference(image)
  }

  private val entries = HashMap<CacheKey, Entry>()

  fun set(key: CacheKey, image: Image, extras: Map<*, *>, size: Long) {
    entries[key] = Entry(image, extras, size)
  }

  fun get(key: CacheKey): Entry? = entries[key]
}
