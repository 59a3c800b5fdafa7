/*
 * Exposes a byte array through a ByteBuffer that shares it without copying. After close,
 * byteBuffer returns null while size still reports the original length.
 */
package buffers

import java.io.Closeable
import java.nio.ByteBuffer

class PooledBytes(bytes: ByteArray) : Closeable {
  private var buffer: ByteBuffer? = ByteBuffer.wrap(bytes)
  private val size = bytes.size

  fun byteBuffer(): ByteBuffer? = buffer

  fun nativePointer(): Long = 0L

  fun size(): Int = size

  override fun close() {
    buffer = null
  }
}
