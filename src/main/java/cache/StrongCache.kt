/*
 * Cache contract keyed by CacheKey that stores an image with its extras and a size.
 */
package cache

import coil3.Image

interface StrongCache {
  fun size(): Long

  fun get(key: CacheKey): CachedValue?

  fun set(key: CacheKey, image: Image, extras: Map<*, *>, size: Long)

  fun remove(key: CacheKey): Boolean

  fun clear()
}
