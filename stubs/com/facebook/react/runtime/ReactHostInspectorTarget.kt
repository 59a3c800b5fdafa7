// Stand-in for React Native's inspector target; the host provides it.
package com.facebook.react.runtime

interface ReactHostInspectorTarget {
  fun sendDebuggerResumeCommand()
}
