/*
 * Reasons an event was dropped; they are stored as ordinals, so their order must stay fixed.
 */
package metrics

enum class DropReason { MESSAGE_TOO_OLD }
