package metrics

// Dropped counts per log source as (source, [(reason, count)]) over the window (start, end).
class ClientMetrics(
  @JvmField val window: Pair<Long, Long>?,
  @JvmField val logSourceMetrics: List<Any?>,
  @JvmField val appNamespace: String,
)
