// Stand-in for an obfuscated Firebase Messaging helper: b(intent) marks a delivered intent done.
package com.google.firebase.messaging

import android.content.Intent

object C_2 {
  @JvmField val completed = ArrayList<Intent>()

  @JvmStatic
  fun b(intent: Intent) {
    completed.add(intent)
  }
}
