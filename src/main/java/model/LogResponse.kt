/*
 * Reads a JSON reply object for the wait before the next request and closes the reader when done.
 */
package model

import android.util.JsonReader
import java.io.Reader

class LogResponse(@JvmField val waitMillis: Long) {
  companion object {
    @JvmStatic
    fun parse(reader: Reader): LogResponse {
      var waitMillis = 0L
      JsonReader(reader).use { json ->
        json.beginObject()
        while (json.hasNext()) {
          // Other keys are skipped, and a missing key leaves 0; nextLong also accepts a quoted
          // number, so "42" reads as 42.
          if (json.nextName() == "nextRequestWaitMillis") waitMillis = json.nextLong() else json.skipValue()
        }
      }
      return LogResponse(waitMillis)
    }
  }
}
