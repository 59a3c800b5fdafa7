/*
 * Turns rows of log source, reason ordinal and count into ClientMetrics. It groups drops by source
 * in the given map and bounds them by the stored last upload time and the clock's current time.
 * The cursor is left for the caller to close.
 */
package readers

import android.database.Cursor
import com.google.firebase.messaging.t_2
import metrics.ClientMetrics
import metrics.DropReason
import persistence.SqliteEventStore

class DroppedEventsReader(
  @JvmField val store: SqliteEventStore,
  @JvmField val map: HashMap<Any?, Any?>,
  @JvmField val builder: t_2,
  @JvmField val kind: Int,
) : (Cursor) -> Any? {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(cursor: Cursor): Any? {
    while (cursor.moveToNext()) {
      // Rows of one source share one list; an ordinal outside DropReason throws
      // ArrayIndexOutOfBoundsException.
      val drops = map.getOrPut(cursor.getString(0)) { ArrayList<Pair<DropReason, Long>>() } as MutableList<Pair<DropReason, Long>>
      drops.add(DropReason.values()[cursor.getInt(1)] to cursor.getLong(2))
    }
    // HashMap order is unspecified, so sources come out in no fixed order.
    for ((source, drops) in map) builder.d!!.add(source to drops)
    // An empty state table makes the window start at 0.
    val lastUpload = SqliteEventStore.withCursor(
      store.getDatabase().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null),
    ) { if (it.moveToFirst()) it.getLong(0) else 0L }
    builder.c = lastUpload to store.clock.getTime()
    return ClientMetrics(builder.c as Pair<Long, Long>, builder.d!!, builder.b!!)
  }
}
