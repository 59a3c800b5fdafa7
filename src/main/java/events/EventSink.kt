/*
 * Receives a change of an enabled flag as its new Boolean value.
 */
package events

interface EventSink {
  fun onEnabledChanged(enabled: Boolean)
}
