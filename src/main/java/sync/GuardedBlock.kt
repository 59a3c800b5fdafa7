/*
 * A unit of work that returns an optional result when executed.
 */
package sync

interface GuardedBlock {
  fun execute(): Any?
}
