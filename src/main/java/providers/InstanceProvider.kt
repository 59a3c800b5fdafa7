/*
 * Functional supplier of an instance, which may be null.
 */
package providers

fun interface InstanceProvider {
  fun createInstance(): Any?
}
