/*
 * Completion is a single transition guarded by complete under the lock. Listeners are drained
 * under the lock and notified outside it, so each registered listener is dispatched at most once,
 * whether added before or after completion.
 */
package task

import tasks.CanceledListener
import tasks.FailureListener
import tasks.SuccessListener

// A task that completes once, with a result, an error or a cancel, and then tells its listeners.
class Task {
  @JvmField val lock = Any()
  @JvmField var complete = false
  @JvmField var error: Exception? = null
  @JvmField var result: Any? = null
  @JvmField var cancelled = false
  private val listeners = ArrayList<Any>()

  fun addListener(listener: Any) {
    synchronized(lock) { listeners.add(listener) }
    // Checked after adding, so a listener added to a finished task is notified right away.
    if (complete) dispatchCompletion()
  }

  fun trySetResult(result: Any?): Boolean = completeWith { this.result = result }

  fun trySetCancelled(): Boolean = completeWith { cancelled = true }

  private fun completeWith(outcome: () -> Unit): Boolean {
    synchronized(lock) {
      // Later completions return false and keep the first outcome.
      if (complete) return false
      complete = true
      outcome()
      (lock as java.lang.Object).notifyAll()
    }
    dispatchCompletion()
    return true
  }

  fun dispatchCompletion() {
    val pending = synchronized(lock) { listeners.toList().also { listeners.clear() } }
    val failure = error
    for (listener in pending) {
      when {
        // Cancel outranks error, which outranks result. A listener of another type is skipped, so
        // a SuccessListener on a cancelled task hears nothing.
        cancelled -> (listener as? CanceledListener)?.onCanceled()
        failure != null -> (listener as? FailureListener)?.onFailure(failure)
        else -> (listener as? SuccessListener)?.onSuccess(result)
      }
    }
  }
}
