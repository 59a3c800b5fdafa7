/*
 * Produces a non-null object on demand, taking no arguments.
 */
package factory

interface Creator {
  fun create(): Any
}
