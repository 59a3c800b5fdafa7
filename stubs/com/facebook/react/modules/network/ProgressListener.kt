// Stand-in for React Native's network ProgressListener.
package com.facebook.react.modules.network

interface ProgressListener {
  fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean)
}
