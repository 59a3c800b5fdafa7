/*
 * Supplies a non-null value on demand, taking no arguments at all.
 */
package factory

interface ValueFactory {
  fun get(): Any
}
