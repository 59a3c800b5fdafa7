/*
 * Turns encoded image data of a given length into a decoded image, using a quality and decode
 * options.
 */
package decoding

import images.DecodedImage
import images.EncodedImageData
import images.ImageQuality
import options.DecodeOptions

interface FrameDecoder {
  fun decode(image: EncodedImageData, length: Int, quality: ImageQuality, options: DecodeOptions): DecodedImage
}
