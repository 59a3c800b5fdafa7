/*
 * Streams values through android.util.JsonWriter. Object encoders receive this same writer and
 * fill the open object by calling add, which nests further values through write.
 */
package json

import android.util.JsonWriter
import java.io.Writer

// Writes JSON with each class's encoder; objects without one use the fallback.
class JsonObjectWriter(
  @JvmField val writer: Writer,
  private val objectEncoders: Map<Class<*>, (Any, JsonObjectWriter) -> Unit>,
  private val valueEncoders: Map<Class<*>, (Any) -> String>,
  private val fallbackEncoder: (Any, JsonObjectWriter) -> Unit,
  private val ignoreNullValues: Boolean,
) {
  private val json = JsonWriter(writer)

  fun write(value: Any?): JsonObjectWriter {
    // Encoders are found by exact runtime class, so a subclass never picks up an encoder
    // registered for its parent.
    val valueEncoder = value?.let { valueEncoders[it.javaClass] }
    when {
      value == null -> json.nullValue()
      // A value encoder is tried before the built-in cases, so one registered for String replaces
      // plain string output.
      valueEncoder != null -> json.value(valueEncoder(value))
      value is String -> json.value(value)
      value is Boolean -> json.value(value)
      value is Number -> json.value(value)
      // Kotlin Maps are not Iterable, so a Map falls through to the object branch.
      value is Iterable<*> -> {
        json.beginArray()
        value.forEach { write(it) }
        json.endArray()
      }
      else -> {
        json.beginObject()
        (objectEncoders[value.javaClass] ?: fallbackEncoder)(value, this)
        json.endObject()
      }
    }
    return this
  }

  fun add(name: String, value: Any?): JsonObjectWriter {
    // Only named fields skip nulls; nulls inside an array go through write and stay, as in
    // ["x",null,[1,true]].
    if (value == null && ignoreNullValues) return this
    json.name(name)
    return write(value)
  }

  /**
   * Flushes buffered output without closing the underlying Writer.
   */
  fun finish() {
    json.flush()
  }
}
