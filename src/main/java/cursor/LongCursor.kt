/*
 * Cursor over Long positions with first and last bounds, moves and anchor lookup.
 */
package cursor

interface LongCursor {
  fun firstPosition(): Long

  fun lastPosition(): Long

  fun moveTo(position: Long)

  fun positionOf(anchor: Anchor): Long
}
