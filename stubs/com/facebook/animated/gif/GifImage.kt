// Stand-in for Fresco's native GIF decoder: reads a buffered GIF's size and frame count only.
package com.facebook.animated.gif

import options.DecodeOptions
import java.nio.ByteBuffer

class GifImage(@JvmField val width: Int, @JvmField val height: Int, @JvmField val frameCount: Int) {
  companion object {
    /**
     * The options argument is ignored in this stub; Fresco passes its decode options on to its
     * native decoder.
     */
    @JvmStatic
    fun a(buffer: ByteBuffer?, options: DecodeOptions): GifImage {
      val b = requireNotNull(buffer).duplicate()
      val signature = ByteArray(6).also { b.get(it) }
      require(String(signature, Charsets.US_ASCII).startsWith("GIF")) { "Not a GIF" }
      val width = u16(b)
      val height = u16(b)
      val packed = b.get().toInt()
      b.position(b.position() + 2)
      skipColorTable(b, packed)
      var frames = 0
      while (b.hasRemaining()) {
        when (b.get().toInt() and 0xff) {
          0x21 -> b.get().also { skipSubBlocks(b) }
          0x2C -> {
            frames++
            b.position(b.position() + 8)
            skipColorTable(b, b.get().toInt())
            b.get()
            skipSubBlocks(b)
          }
          else -> break
        }
      }
      return GifImage(width, height, frames)
    }

    /**
     * Always throws in this stub, unlike Fresco's GifImage, whose native-memory factory decodes
     * the GIF.
     */
    @JvmStatic
    fun b(nativePointer: Long, size: Int, options: DecodeOptions): GifImage =
      throw UnsupportedOperationException("No native memory to read")

    private fun u16(b: ByteBuffer): Int = (b.get().toInt() and 0xff) or ((b.get().toInt() and 0xff) shl 8)

    private fun skipColorTable(b: ByteBuffer, packed: Int) {
      if (packed and 0x80 != 0) b.position(b.position() + 3 * (2 shl (packed and 7)))
    }

    private fun skipSubBlocks(b: ByteBuffer) {
      while (true) {
        val length = b.get().toInt() and 0xff
        if (length == 0) return
        b.position(b.position() + length)
      }
    }
  }
}
