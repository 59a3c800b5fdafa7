// Stand-in for an obfuscated Firebase Messaging holder whose b completes once with d(value).
package com.google.firebase.messaging

class E_2 {
  class Completion {
    @JvmField var done = false
    @JvmField var value: Any? = null

    fun d(value: Any?): Boolean {
      if (done) return false
      done = true
      this.value = value
      return true
    }
  }

  @JvmField val b = Completion()
}
