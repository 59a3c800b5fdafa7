/*
 * Declares no members; LongCursor.positionOf maps an anchor to a position.
 */
package cursor

interface Anchor
