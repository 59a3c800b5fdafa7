// Stand-in for React Native's UiThreadUtil: checks for and posts to the main looper's thread.
package com.facebook.react.bridge

import android.os.Handler
import android.os.Looper

object UiThreadUtil {
  @JvmStatic
  fun assertOnUiThread() {
    check(Looper.getMainLooper().thread == Thread.currentThread()) { "Expected to run on UI thread!" }
  }

  @JvmStatic
  fun runOnUiThread(runnable: Runnable) {
    Handler(Looper.getMainLooper()).post(runnable)
  }
}
