package metrics

// Stored in log_event_dropped.reason by ordinal.
enum class DropReason { MESSAGE_TOO_OLD }
