/*
 * Builds an object, which may be null, from a given component lookup.
 */
package components

interface InstanceFactory {
  fun create(lookup: ComponentLookup): Any?
}
