// Stand-in for React Native's obfuscated UI block interface.
package com.facebook.react.uimanager

interface f0_2 {
  fun execute(t: t_2)
}
