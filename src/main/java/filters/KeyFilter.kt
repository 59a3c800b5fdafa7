/*
 * Tests an image key and returns whether it passes this filter.
 */
package filters

import cache.ImageKey

interface KeyFilter {
  fun apply(key: ImageKey): Boolean
}
