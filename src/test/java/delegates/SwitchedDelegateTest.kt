/*
 * Checks SwitchedDelegate, whose behaviour follows the wrapped object and a kind number. It covers
 * readers, constructors, callbacks, task completion, search views, GIF decoding, the SQLite event
 * store and the HTTP upload path. Each test instance gets its own in-memory store, whose clock
 * reads the mutable now field, and its own MockWebServer, shut down after the test.
 */
package delegates

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteException
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import buffers.PooledBytes
import cache.ImageKey
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl
import com.facebook.react.devsupport.z_2
import com.facebook.react.uimanager.t_2
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import com.google.firebase.messaging.C_2
import com.google.firebase.messaging.E_2
import com.swmansion.rnscreens.CustomSearchView
import com.swmansion.rnscreens.ScreensShadowNode
import com.swmansion.rnscreens.SearchBarView
import components.ComponentLookup
import decoders.AnimatedDecoder
import expo.modules.adapters.react.permissions.PermissionsService
import expo.modules.image.okhttp.GlideUrlWrapper
import expo.modules.kotlin.objects.ConstantComponent
import expo.modules.updates.errorrecovery.ErrorRecovery
import images.EncodedImageData
import images.ImageQuality
import io.appmetrica.analytics.impl.e6_2
import io.appmetrica.analytics.impl.i2_2
import io.appmetrica.analytics.location.impl.u_2
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import metrics.ClientMetrics
import metrics.DropReason.MESSAGE_TOO_OLD
import model.BatchedRequest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import options.DecodeOptions
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import persistence.SqliteEventStore
import providers.InstanceProvider
import references.ResourceReference
import scheduling.ContextRescheduler
import scheduling.MetricsUploader

@RunWith(RobolectricTestRunner::class)
class SwitchedDelegateTest {
  private val context = RuntimeEnvironment.getApplication()

  /**
   * constructed is true only when the constructor runs, which tells allocation apart from
   * construction.
   */
  class Made {
    @JvmField val constructed = true
  }

  /**
   * Kind 8 wrapping u_2 for gps returns the last known location, and the i2_2 wrapper returns the
   * app standby bucket.
   */
  @Test
  fun readersAnswerFromLocationOrUsageManager() {
    val locations = context.getSystemService(LocationManager::class.java)
    shadowOf(locations).setLastKnownLocation("gps", Location("gps").apply { latitude = 12.0 })
    assertEquals(12.0, (SwitchedDelegate(u_2("gps"), 8).apply(locations) as Location).latitude, 0.0)
    val usage = context.getSystemService(UsageStatsManager::class.java)
    shadowOf(usage).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE)
    assertEquals(UsageStatsManager.STANDBY_BUCKET_RARE, SwitchedDelegate(i2_2(), 0).apply(usage))
  }

  @Test
  fun objectsAreConstructedByType() {
    val allocator = SwitchedDelegate(Made::class.java, 0)
    // Kind 20 over a class allocator makes an instance without running its initializers, so
    // constructed keeps the JVM default false. Kind 21 over a Constructor runs it.
    assertFalse((SwitchedDelegate(allocator, 20).construct() as Made).constructed)
    assertTrue((SwitchedDelegate(Made::class.java.getConstructor(), 21).construct() as Made).constructed)
    assertEquals("made", SwitchedDelegate(InstanceProvider { "made" }, 0).construct())
  }

  /**
   * Each payload receives the call made on the delegate. The node keeps the manager, the Uri is
   * matched against the key's, the drag handle expands and the exception is recorded. Progress and
   * permission results are stored, and create hands back the payload itself.
   */
  @Test
  fun callbacksHandOnToTheirPayloads() {
    val node = ScreensShadowNode()
    val manager = t_2()
    SwitchedDelegate(node, 0).execute(manager)
    assertSame(manager, node.manager)
    val key = ImageKey(Uri.parse("content://images/1"))
    assertTrue(SwitchedDelegate(Uri.parse("content://images/1"), 0).apply(key))
    assertFalse(SwitchedDelegate(Uri.parse("content://images/2"), 0).apply(key))
    val handle = BottomSheetDragHandleView(context)
    assertTrue(SwitchedDelegate(handle, 0).perform(handle))
    assertTrue(handle.expanded)
    val recovery = ErrorRecovery()
    val error = Exception()
    SwitchedDelegate(recovery, 0).handleException(error)
    assertEquals(listOf(error), recovery.exceptions)
    assertEquals(5, SwitchedDelegate(ConstantComponent { 5 }, 0).invoke())
    val upload = GlideUrlWrapper()
    SwitchedDelegate(upload, 0).onProgress(3L, 10L, true)
    assertEquals(listOf(3L, 10L, true), listOf(upload.bytesWritten, upload.contentLength, upload.done))
    val permissions = PermissionsService()
    assertTrue(SwitchedDelegate(permissions, 0).onRequestPermissionsResult(7, arrayOf("p"), intArrayOf(-1)))
    assertEquals(mapOf("p" to -1), permissions.results[7])
    val barrier = e6_2()
    SwitchedDelegate(barrier, 0).onWaitFinished()
    assertTrue(barrier.waitFinished)
    val payload = Any()
    assertSame(payload, SwitchedDelegate(payload, 0).create(object : ComponentLookup {}))
  }

  /**
   * Kind 14 records the intent as completed, and kind 15 marks the holder done. A running
   * scheduled future is cancelled without interruption, so its 200 ms sleep ends normally.
   */
  @Test
  fun taskCompletionByType() {
    val task = Tasks.forResult("x")
    val intent = Intent("delivered")
    SwitchedDelegate(intent, 14).onComplete(task)
    assertTrue(intent in C_2.completed)
    val holder = E_2()
    SwitchedDelegate(holder, 15).onComplete(task)
    assertTrue(holder.b.done)
    val executor = Executors.newSingleThreadScheduledExecutor()
    val started = CountDownLatch(1)
    var interrupted = false
    val running = executor.schedule({
      started.countDown()
      interrupted = runCatching { Thread.sleep(200) }.isFailure
    }, 0, TimeUnit.SECONDS)
    // Waiting for started ensures the future is running, not just queued, when it is cancelled.
    started.await()
    SwitchedDelegate(running, 0).onComplete(task)
    executor.shutdown()
    executor.awaitTermination(5, TimeUnit.SECONDS)
    assertTrue(running.isCancelled)
    assertFalse(interrupted)
  }

  /**
   * Both views report the close as handled and end up not open.
   */
  @Test
  fun searchCloseByType() {
    val custom = CustomSearchView()
    val bar = SearchBarView()
    assertEquals(listOf(true, true), listOf(SwitchedDelegate(custom, 17).onClose(), SwitchedDelegate(bar, 0).onClose()))
    assertEquals(listOf(false, false), listOf(custom.open, bar.open))
  }

  @Test
  fun searchToolbarInsetsSwapInRtl() {
    val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build()
    val toolbar = View(context)
    val delegate = SwitchedDelegate(SearchView(toolbar), 0)
    delegate.onApplyWindowInsets(toolbar, insets, ViewUtils.RelativePadding(8, 5, 16, 6))
    // Relative padding is start 8, top 5, end 16, bottom 6, and the insets are 1, 2, 3, 4. So LTR
    // gives left 8 + 1 = 9 and right 16 + 3 = 19, with top and bottom unchanged.
    assertEquals(listOf(9, 5, 19, 6), listOf(toolbar.paddingLeft, toolbar.paddingTop, toolbar.paddingRight, toolbar.paddingBottom))
    context.applicationInfo.flags = context.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_SUPPORTS_RTL
    toolbar.layoutDirection = View.LAYOUT_DIRECTION_RTL
    delegate.onApplyWindowInsets(toolbar, insets, ViewUtils.RelativePadding(8, 5, 16, 6))
    // In RTL, start and end padding trade sides while the insets keep theirs, so left is 16 + 1 =
    // 17 and right is 8 + 3 = 11.
    assertEquals(listOf(17, 11), listOf(toolbar.paddingLeft, toolbar.paddingRight))
  }

  @Test
  fun gifDecodeKeepsDecoderAndClosesOnlyItsCopy() {
    // A 3 x 2 GIF with a two-colour table and two one-pixel-block frames.
    val frame = listOf(0x2C, 0, 0, 0, 0, 3, 0, 2, 0, 0, 2, 2, 0x44, 0x01, 0)
    val gif = ("GIF89a".map { it.code } + listOf(3, 0, 2, 0, 0x80, 0, 0, 0, 0, 0, 255, 255, 255) + frame + frame + 0x3B).map { it.toByte() }
    val bytes = PooledBytes(gif.toByteArray())
    val reference = ResourceReference(bytes)
    val factory = AnimatedFactoryV2Impl(null, false)
    val decoder = SwitchedDelegate(factory, 0)
    fun decode() = decoder.decode(EncodedImageData(reference, "meta"), gif.size, ImageQuality(), DecodeOptions())
    // With no gif decoder installed, decoding throws UnsupportedOperationException, yet factory.e
    // is set, and the later successful decode reuses that same object.
    assertThrows(UnsupportedOperationException::class.java) { decode() }
    val made = factory.e
    assertNotNull(made)
    // gifDecoder is static, so finally clears it to keep other tests unaffected.
    AnimatedDecoder.gifDecoder = Any()
    try {
      val image = decode()
      assertEquals(listOf(3, 2, 2, "meta"), listOf(image.image.width, image.image.height, image.image.frameCount, image.metadata))
    } finally {
      AnimatedDecoder.gifDecoder = null
    }
    assertSame(made, factory.e)
    // Decoding closed only its own copy of the reference, so the buffer lives until the test
    // closes the last copy.
    assertNotNull(bytes.byteBuffer())
    reference.close()
    assertNull(bytes.byteBuffer())
  }

  /**
   * The store's clock lambda reads this on every call, so tests move time by assigning it.
   */
  private var now = 1_000_000L
  /**
   * A null name gives an in-memory database, so each test instance starts empty.
   */
  private val store = SqliteEventStore(context, null, { now }, SqliteEventStore.Config(600_000L))
  /**
   * Opening the database here runs onCreate at now 1_000_000, which becomes the seeded upload
   * time. Contexts 1, 2 and 3 are cct, fcm and idle, and idle never gets events.
   */
  private val db = store.getDatabase().apply { execSQL("INSERT INTO transport_contexts VALUES (1, 'cct'), (2, 'fcm'), (3, 'idle')") }

  private fun event(context: Int, name: String, time: Long) =
    db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (?, ?, ?)", arrayOf<Any>(context, name, time))

  private fun number(sql: String) = DatabaseUtils.longForQuery(db, sql, null)

  /**
   * With age 600_000 at now 1_000_000, the cutoff is 400_000. Events at 100, 399_999 and 200 go, 3
   * in all, and only 400_000 stays. Source a rises from 5 to 7 and b gets 1, so concatenating the
   * counts gives 71.
   */
  @Test
  fun oldEventsAreCountedAsDroppedAndDeleted() {
    event(1, "a", 100L)
    event(1, "a", 399_999L)
    event(2, "b", 200L)
    event(1, "a", 400_000L)
    store.recordDropped(5, MESSAGE_TOO_OLD, "a")
    assertEquals(3, SwitchedDelegate(store, 5).execute())
    assertEquals(400_000L, number("SELECT group_concat(timestamp_ms) FROM events"))
    assertEquals(71L, number("SELECT group_concat(events_dropped_count, '') FROM log_event_dropped"))
  }

  /**
   * The window runs from the seeded upload time 1_000_000 to now 2_000_000, and each source
   * carries its own list of reason and count.
   */
  @Test
  fun metricsGroupDroppedCountsOverTheUploadWindow() {
    store.recordDropped(2, MESSAGE_TOO_OLD, "a")
    store.recordDropped(3, MESSAGE_TOO_OLD, "b")
    now = 2_000_000L
    val metrics = SwitchedDelegate(store, 4).execute() as ClientMetrics
    assertEquals(1_000_000L to 2_000_000L, metrics.window)
    assertEquals(setOf("a" to listOf(MESSAGE_TOO_OLD to 2L), "b" to listOf(MESSAGE_TOO_OLD to 3L)), metrics.logSourceMetrics.toSet())
  }

  /**
   * Upload empties the counts and stamps now. Once the state table is gone, the stamp fails and
   * the clearing is rolled back, so the new row remains.
   */
  @Test
  fun uploadClearsCountsAndStampsTimeOrNeither() {
    store.recordDropped(2, MESSAGE_TOO_OLD, "a")
    now = 2_000_000L
    SwitchedDelegate(MetricsUploader(store), 6).execute()
    assertEquals(0L, number("SELECT COUNT(*) FROM log_event_dropped"))
    assertEquals(now, number("SELECT last_metrics_upload_ms FROM global_log_event_state"))
    store.recordDropped(2, MESSAGE_TOO_OLD, "a")
    db.execSQL("DROP TABLE global_log_event_state")
    assertThrows(SQLiteException::class.java) { SwitchedDelegate(MetricsUploader(store), 6).execute() }
    assertEquals(1L, number("SELECT COUNT(*) FROM log_event_dropped"))
  }

  /**
   * Context 1 has two events and 2 has one, so each backend is scheduled once with attempt 1 and
   * force false. idle is skipped, and the order is not fixed, hence the sort.
   */
  @Test
  fun contextsWithEventsAreRescheduled() {
    event(1, "a", 1L)
    event(1, "a", 2L)
    event(2, "b", 3L)
    val scheduled = ArrayList<String>()
    SwitchedDelegate(ContextRescheduler(store) { target, attempt, force -> scheduled += "${target.backendName} $attempt $force" }, 0).execute()
    assertEquals(listOf("cct 1 false", "fcm 1 false"), scheduled.sorted())
  }

  private val server = MockWebServer()

  @After
  fun stop() = server.shutdown()

  /**
   * By default, posts a list holding a string, a null and a nested list to the mock server, with
   * no API key.
   */
  private fun send(body: Any = BatchedRequest(listOf("x", null, listOf(1, true))), key: String? = null, url: URL = server.url("/log").toUrl()) =
    SwitchedDelegate(TransportBackend(5000), 0).sendRequest(z_2(url, body, key))

  /**
   * The gzipped reply gives the wait as the string "42", and it still reads as 42. The request is
   * a POST with the key header and a gzipped body in which the list's null survives. The plain
   * reply's extra field is skipped, and without a key no header is sent.
   */
  @Test
  fun postsGzippedJsonAndAnswersTheWait() {
    val gzipped = Buffer().also { GZIPOutputStream(it.outputStream()).use { out -> out.write("""{"nextRequestWaitMillis":"42"}""".toByteArray()) } }
    server.enqueue(MockResponse().setHeader("Content-Encoding", "gzip").setBody(gzipped))
    server.enqueue(MockResponse().setBody("""{"other":1,"nextRequestWaitMillis":7}"""))
    assertEquals(BackendResponse(200, null, 42L), send(key = "key"))
    val request = server.takeRequest()
    assertEquals(listOf("POST", "key", "gzip"), listOf(request.method, request.getHeader("X-Goog-Api-Key"), request.getHeader("Content-Encoding")))
    assertEquals("""{"logRequest":["x",null,[1,true]]}""", GZIPInputStream(request.body.inputStream()).reader().readText())
    assertEquals(BackendResponse(200, null, 7L), send())
    assertNull(server.takeRequest().getHeader("X-Goog-Api-Key"))
  }

  /**
   * A 302 returns its Location as the redirect, a 500 returns 500, a body the encoder rejects
   * returns 400, and an unreachable port returns 500; none carries a wait.
   */
  @Test
  fun otherOutcomesAnswerWithTheirCodes() {
    val next = server.url("/next").toUrl()
    server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", next))
    server.enqueue(MockResponse().setResponseCode(500))
    assertEquals(BackendResponse(302, next, 0L), send())
    assertEquals(BackendResponse(500, null, 0L), send())
    assertEquals(BackendResponse(400, null, 0L), send(BatchedRequest(listOf(Any()))))
    // Binding port 0 and closing at once leaves a port nothing listens on, so the connection is
    // refused.
    val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    assertEquals(BackendResponse(500, null, 0L), send(url = URL("http", "localhost", closed, "/")))
  }
}
