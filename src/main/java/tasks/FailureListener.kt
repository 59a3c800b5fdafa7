/*
 * Notified with the exception of a task that failed.
 */
package tasks

interface FailureListener {
  fun onFailure(e: Exception)
}
