/*
 * Pairs a decoded GIF image with caller-supplied metadata of any type.
 */
package images

import com.facebook.animated.gif.GifImage

class DecodedImage(@JvmField val image: GifImage, @JvmField val metadata: Any?)
