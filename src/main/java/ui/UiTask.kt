/*
 * When run, writes its Boolean into the holder's target, which must be a MutableValue.
 */
package ui

import app.wrapper.DelegatingHolder
import state.MutableValue

class UiTask(@JvmField val holder: DelegatingHolder, @JvmField val value: Boolean, @JvmField val kind: Int) : Runnable {
  @Suppress("UNCHECKED_CAST")
  override fun run() {
    (holder.target as MutableValue<Boolean>).value = value
  }
}
