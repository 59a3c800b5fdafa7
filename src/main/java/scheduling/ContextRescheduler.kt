/*
 * Couples a store with a scheduler callback that takes a target, an attempt number and a force
 * flag.
 */
package scheduling

import transport.TransportTarget

class ContextRescheduler(@JvmField val store: Any, @JvmField val scheduler: Scheduler) {
  fun interface Scheduler {
    fun schedule(target: TransportTarget, attemptNumber: Int, force: Boolean)
  }
}
