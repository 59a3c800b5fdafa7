// Stand-in for Expo Updates' ErrorRecovery: c records an exception from JS.
package expo.modules.updates.errorrecovery

class ErrorRecovery {
  @JvmField val exceptions = ArrayList<Exception>()

  companion object {
    @JvmStatic
    fun c(recovery: ErrorRecovery, exception: Exception) {
      recovery.exceptions.add(exception)
    }
  }
}
