/*
 * Opens one SQLite database, held in memory when name is null, whose tables other code reads and
 * writes. The injected clock stamps the initial upload time. runInTransaction gives callers commit
 * or rollback, and withCursor closes the cursors they read.
 */
package persistence

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import metrics.DropReason

// Events awaiting upload, their transport contexts and dropped-event counts.
class SqliteEventStore(
  context: Context,
  name: String?,
  @JvmField val clock: Clock,
  @JvmField val config: Config,
) : SQLiteOpenHelper(context, name, null, 1) {
  /**
   * Read at schema creation to seed the last upload time.
   */
  fun interface Clock {
    fun getTime(): Long
  }

  class Config(@JvmField val cleanupAgeMs: Long)

  /**
   * Runs only when a fresh database is first opened. The single state row makes the first metrics
   * window start at creation time, which is 1_000_000 in the tests.
   */
  override fun onCreate(db: SQLiteDatabase) {
    db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL)")
    db.execSQL(
      "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id)," +
        " transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)",
    )
    /**
     * The composite key keeps one counter per source and reason, which the upsert in recordDropped
     * depends on.
     */
    db.execSQL(
      "CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL," +
        " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))",
    )
    db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
    db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf<Any>(clock.getTime()))
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

  /**
   * The first call opens the database and so triggers onCreate.
   */
  fun getDatabase(): SQLiteDatabase = writableDatabase

  /**
   * Adds count to any existing row for the same source and reason, so recording 5 and then 2 for
   * source a leaves 7. The reason is stored by ordinal.
   */
  fun recordDropped(count: Int, reason: DropReason, transportName: String) {
    getDatabase().execSQL(
      "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason)" +
        " DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
      arrayOf<Any>(transportName, reason.ordinal, count),
    )
  }

  /**
   * Commits only when function returns. If it throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back all its writes.
   */
  fun <T> runInTransaction(function: (SQLiteDatabase) -> T): T {
    val db = getDatabase()
    db.beginTransaction()
    try {
      val result = function(db)
      db.setTransactionSuccessful()
      return result
    } finally {
      db.endTransaction()
    }
  }

  companion object {
    /**
     * Closes the cursor once reader finishes, even when reader throws.
     */
    @JvmStatic
    fun <T> withCursor(cursor: Cursor, reader: (Cursor) -> T): T = cursor.use(reader)
  }
}
