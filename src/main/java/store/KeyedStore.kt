/*
 * Keeps items in a LinkedHashMap, so keys iterate in insertion order.
 */
package store

class KeyedStore {
  @JvmField val items = LinkedHashMap<Any?, Any?>()
}
