/*
 * Pairs a read timeout with the JSON encoder used to write upload request bodies.
 */
package delegates

import com.google.firebase.encoders.EncodingException
import json.JsonEncoderConfig
import model.BatchedRequest

class TransportBackend(@JvmField val readTimeout: Int) {
  class Encoder(@JvmField val config: Any)

  /**
   * Only BatchedRequest has an object encoder, which writes its list as the single logRequest
   * field. Any other object that is not a string, number, boolean or iterable, such as a bare Any
   * in that list, reaches the fallback and throws EncodingException naming its class.
   */
  @JvmField
  val encoder =
    Encoder(
      JsonEncoderConfig(
        mapOf(BatchedRequest::class.java to { request, writer -> writer.add("logRequest", (request as BatchedRequest).logRequest) }),
        emptyMap(),
        { value, _ -> throw EncodingException("Couldn't find encoder for type " + value.javaClass.name) },
        true,
      ),
    )
}
