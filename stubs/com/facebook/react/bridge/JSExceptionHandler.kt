// Stand-in for React Native's JSExceptionHandler.
package com.facebook.react.bridge

interface JSExceptionHandler {
  fun handleException(exception: Exception)
}
