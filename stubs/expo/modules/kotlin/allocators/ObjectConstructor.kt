// Stand-in for Expo's ObjectConstructor.
package expo.modules.kotlin.allocators

interface ObjectConstructor<T> {
  fun construct(): T
}
