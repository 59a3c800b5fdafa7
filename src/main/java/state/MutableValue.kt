/*
 * Single mutable slot, exposed as a field, whose value is shared by reference.
 */
package state

class MutableValue<T>(@JvmField var value: T)
