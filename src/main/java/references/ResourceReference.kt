/*
 * Each copy keeps its own closed flag while all copies share one counter. Every read or change
 * happens under the shared object's lock.
 */
package references

import java.io.Closeable

// A counted reference: the shared value closes when its last copy closes.
class ResourceReference private constructor(private val shared: Shared) : Closeable {
  private class Shared(@JvmField val value: Closeable) {
    @JvmField var count = 1
  }

  private var closed = false

  constructor(value: Closeable) : this(Shared(value))

  fun get(): Any = synchronized(shared) {
    // A closed copy throws IllegalStateException here even while other copies keep the value open.
    check(!closed) { "Reference is closed" }
    shared.value
  }

  override fun close() {
    synchronized(shared) {
      // A second close is ignored. So an original plus one copy, count 2, closes the value only
      // after both are closed.
      if (closed) return
      closed = true
      if (--shared.count == 0) shared.value.close()
    }
  }

  companion object {
    @JvmStatic
    fun copyOf(reference: ResourceReference): ResourceReference =
      synchronized(reference.shared) {
        reference.shared.count++
        ResourceReference(reference.shared)
      }
  }
}
