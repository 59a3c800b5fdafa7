package weakcache

import cache.CacheKey
import coil3.Image
import java.lang.ref.WeakReference

// Keeps images weakly, so an entry's image is gone once nothing else holds it.
class WeakCache {
  class Entry(image: Image, @JvmField val extras: Map<*, *>, @JvmField val size: Long) {
    @JvmField val image = WeakReference(image)
  }

  private val entries = HashMap<CacheKey, Entry>()

  @Synchronized
  fun set(key: CacheKey, image: Image, extras: Map<*, *>, size: Long) {
    entries[key] = Entry(image, extras, size)
  }

  @Synchronized
  fun get(key: CacheKey): Entry? = entries[key]
}
