/*
 * Runs as a function over an open database and answers with a list of TransportTarget.
 */
package functions

import android.database.sqlite.SQLiteDatabase
import persistence.SqliteEventStore
import transport.TransportTarget

// Type 24: the transport targets that have events waiting.
class SwitchedFunction(@JvmField val type: Int) : (SQLiteDatabase) -> Any? {
  /**
   * The inner join leaves out contexts with no events, and DISTINCT folds repeats. So contexts cct
   * with two events, fcm with one and idle with none give cct and fcm once each, in no fixed
   * order; withCursor closes the cursor afterwards.
   */
  override fun invoke(db: SQLiteDatabase): Any? =
    SqliteEventStore.withCursor(
      db.rawQuery("SELECT DISTINCT c.backend_name FROM transport_contexts c JOIN events e ON e.context_id = c._id", null),
    ) { cursor ->
      val targets = ArrayList<TransportTarget>()
      while (cursor.moveToNext()) targets.add(TransportTarget(cursor.getString(0)))
      targets
    }
}
