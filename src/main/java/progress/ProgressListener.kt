/*
 * Receives progress as a single Long value.
 */
package progress

interface ProgressListener {
  fun onProgress(value: Long)
}
