/*
 * Bundles an animated factory helper, a bitmap factory and a renderer flag. The static buildImage
 * wraps a decoded GIF and the caller's metadata in a DecodedImage.
 */
package decoders

import animated.FactoryHelper
import com.facebook.animated.gif.GifImage
import images.DecodedImage
import options.DecodeOptions

class AnimatedDecoder(@JvmField val helper: FactoryHelper, @JvmField val bitmapFactory: Any?, @JvmField val newRenderer: Boolean) {
  companion object {
    // Null until a caller installs a gif decoder.
    @JvmField var gifDecoder: Any? = null

    @JvmStatic
    fun buildImage(metadata: Any?, options: DecodeOptions, image: GifImage): DecodedImage = DecodedImage(image, metadata)
  }
}
