/*
 * Groups per-class object and value encoders, a fallback for unmatched objects and a flag that
 * skips null fields.
 */
package json

class JsonEncoderConfig(
  @JvmField val objectEncoders: Map<Class<*>, (Any, JsonObjectWriter) -> Unit>,
  @JvmField val valueEncoders: Map<Class<*>, (Any) -> String>,
  @JvmField val fallbackEncoder: (Any, JsonObjectWriter) -> Unit,
  @JvmField val ignoreNullValues: Boolean,
)
