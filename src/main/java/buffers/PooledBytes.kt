package buffers

import java.io.Closeable
import java.nio.ByteBuffer

// Bytes held in a buffer until released; there is no native memory behind them.
class PooledBytes(bytes: ByteArray) : Closeable {
  private var buffer: ByteBuffer? = ByteBuffer.wrap(bytes)
  private val size = bytes.size

  @Synchronized
  fun byteBuffer(): ByteBuffer? = buffer?.duplicate()

  fun nativePointer(): Long = 0L

  fun size(): Int = size

  @Synchronized
  override fun close() {
    buffer = null
  }
}
