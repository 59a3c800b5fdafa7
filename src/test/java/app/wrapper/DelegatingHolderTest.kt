/*
 * Exercises DelegatingHolder against each interface it takes on, using Robolectric for views, the
 * main looper and shared preferences. Each test wraps one target, calls the interface method and
 * checks the effect on that target. Holders built from a number or a lone object create their own
 * target, which the tests read back through target.
 */
package app.wrapper

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import cache.CacheKey
import coil3.asImage
import com.facebook.react.devsupport.inspector.InspectorNetworkRequestListener
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactHostInspectorTarget
import com.facebook.react.runtime.ReactInstance
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.ViewUtils
import com.google.android.material.internal.y_2
import com.google.android.material.navigationrail.NavigationRailView
import cursor.Anchor
import cursor.LongCursor
import host.Host
import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlin.concurrent.thread
import model.Model
import model.ModelSource
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import params.ModelParams
import state.MutableValue
import store.KeyedStore
import style.SpacingEdge
import task.Task
import textview.TextViewHelper
import weakcache.WeakCache

@RunWith(RobolectricTestRunner::class)
class DelegatingHolderTest {
  private val context = RuntimeEnvironment.getApplication()

  /**
   * RTL layout direction only takes effect when the application declares RTL support, so the flag
   * is set first.
   */
  private fun <T : View> rtl(view: T) = view.apply {
    context.applicationInfo.flags = context.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_SUPPORTS_RTL
    layoutDirection = View.LAYOUT_DIRECTION_RTL
  }

  /**
   * Each outcome is applied to a fresh owner task whose listener is a waiting latch.
   */
  @Test
  fun taskCompletesOnceAndReleasesRegisteredLatchOnEachOutcome() {
    // Keys are the exact messages expected when the same outcome is applied a second time.
    val outcomes = mapOf<String, (DelegatingHolder) -> Unit>(
      "Cannot set the result of a completed task." to { it.setResult(1) },
      "Cannot set the error on a completed task." to { it.setException(Exception()) },
      "Cannot cancel a completed task." to { it.cancel() },
    )
    for ((message, complete) in outcomes) {
      // Numbers 5 and 2 make the holders create a Task and a CountDownLatch as their targets.
      val owner = DelegatingHolder(5)
      val waiter = DelegatingHolder(2)
      (owner.target as Task).addListener(waiter)
      complete(owner)
      // Any outcome, cancel included, releases the latch to 0.
      assertEquals(0L, (waiter.target as CountDownLatch).count)
      assertEquals(message, assertThrows(IllegalStateException::class.java) { complete(owner) }.message)
    }
  }

  /**
   * Waits for the dispatcher executor to finish, so every callback has run before events are
   * returned. The list is synchronized because callbacks arrive on dispatcher threads.
   */
  private fun fetch(server: MockWebServer, cancel: Boolean = false): List<String> {
    val events = Collections.synchronizedList(ArrayList<String>())
    val listener = object : InspectorNetworkRequestListener {
      override fun onHeaders(status: Int, headers: Map<String, String?>) {
        events += "headers $status ${headers["X-Test"]}"
      }

      override fun onData(data: String) {
        events += data
      }

      override fun onError(message: String?) {
        events += "error"
      }

      override fun onCompletion() {
        events += "complete"
      }
    }
    val client = OkHttpClient()
    val call = client.newCall(Request.Builder().url(server.url("/")).build())
    // A call cancelled before enqueue makes the listener report nothing.
    if (cancel) call.cancel()
    call.enqueue(DelegatingHolder(listener, 0))
    client.dispatcher.executorService.shutdown()
    client.dispatcher.executorService.awaitTermination(10, TimeUnit.SECONDS)
    return events
  }

  @Test
  fun networkCallbackReportsHeadersChunksAndEndUnlessCanceled() {
    MockWebServer().use { server ->
      val body = "a".repeat(1500)
      server.enqueue(MockResponse().setHeader("X-Test", "yes").setBody(body))
      server.enqueue(MockResponse().setResponseCode(204))
      server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
      val events = fetch(server)
      // The 1500-byte body arrives over more than one onData call, so the middle events are joined
      // before comparing.
      assertTrue(events.size > 3)
      assertEquals(listOf("headers 200 yes", body, "complete"), listOf(events.first(), events.subList(1, events.size - 1).joinToString(""), events.last()))
      // A 204 has no body: headers with X-Test absent as null, then complete.
      assertEquals(listOf("headers 204 null", "complete"), fetch(server))
      // A socket dropped at start reports only error.
      assertEquals(listOf("error"), fetch(server))
      assertEquals(emptyList<String>(), fetch(server, cancel = true))
    }
  }

  /**
   * The holder acts as a StrongCache that keeps nothing itself and forwards set to the WeakCache.
   * Its clear does not reach the weak entry.
   */
  @Test
  fun strongCacheStaysEmptyAndHandsEntriesToWeakCache() {
    val weak = WeakCache()
    val cache = DelegatingHolder(weak, 0)
    val key = CacheKey()
    val image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).asImage()
    cache.set(key, image, mapOf("a" to 1), 4L)
    cache.clear()
    assertEquals(0L, cache.size())
    assertNull(cache.get(key))
    assertFalse(cache.remove(key))
    val entry = weak.get(key)!!
    // The local image keeps the weakly held image reachable, so get() still returns it.
    assertEquals(listOf(image, mapOf("a" to 1), 4L), listOf(entry.image.get(), entry.extras, entry.size))
  }

  /**
   * First and last positions come from the wrapped cursor. moveTo reaches it, recording 5, before
   * throwing NullPointerException, and positionOf throws too.
   */
  @Test
  fun cursorHandsOnPositionsAndThrowsOnMoves() {
    val moves = ArrayList<Long>()
    val cursor = object : LongCursor {
      override fun firstPosition() = 3L

      override fun lastPosition() = 9L

      override fun moveTo(position: Long) {
        moves += position
      }

      override fun positionOf(anchor: Anchor) = 0L
    }
    val holder = DelegatingHolder(cursor, 0)
    assertEquals(listOf(3L, 9L), listOf(holder.firstPosition(), holder.lastPosition()))
    assertThrows(NullPointerException::class.java) { holder.moveTo(5L) }
    assertEquals(listOf(5L), moves)
    assertThrows(NullPointerException::class.java) { holder.positionOf(object : Anchor {}) }
  }

  /**
   * The Model receives the params' source and options by identity.
   */
  @Test
  fun createBuildsModelFromParams() {
    val source = object : ModelSource {}
    val options = y_2()
    val model = DelegatingHolder(ModelParams(source, options), 0).create() as Model
    assertEquals(listOf(source, options), listOf(model.source, model.options))
  }

  @Test
  fun swipeDismissMovesViewTowardsItsSide() {
    // Each triple is direction, RTL and expected left edge. The 100-wide view slides one width
    // right for 0 in LTR and left in RTL, the reverse for 1, and ends fully transparent.
    for ((direction, isRtl, left) in listOf(Triple(0, false, 100), Triple(0, true, -100), Triple(1, false, -100), Triple(1, true, 100))) {
      val view = View(context).apply { layout(0, 0, 100, 10) }
      if (isRtl) rtl(view)
      var dismissed: View? = null
      val behavior = SwipeDismissBehavior<View>().apply { d = direction; listener = SwipeDismissBehavior.OnDismissListener { dismissed = it } }
      assertTrue(DelegatingHolder(behavior, 0).perform(view))
      assertSame(view, dismissed)
      assertEquals(left, view.left)
      assertEquals(0f, view.alpha)
    }
    // When canSwipeDismissView refuses, perform returns false and leaves position and alpha
    // untouched.
    val refusing = object : SwipeDismissBehavior<View>() {
      override fun canSwipeDismissView(view: View) = false
    }
    val view = View(context).apply { layout(0, 0, 100, 10) }
    assertFalse(DelegatingHolder(refusing, 0).perform(view))
    assertEquals(0, view.left)
    assertEquals(1f, view.alpha)
  }

  @Test
  fun buttonSizeSwapsCollapsedPaddingForStartAndEnd() {
    val button = ExtendedFloatingActionButton(context).apply {
      collapsedPadding = 16
      z = 10
      A = 30
      measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(56, MeasureSpec.EXACTLY))
    }
    val size = DelegatingHolder(button, 0)
    // Height 56 is the exact measured height; layout params of -2 are WRAP_CONTENT in both
    // directions.
    assertEquals(listOf(208, 56, 10, 30), listOf(size.getWidth(), size.getHeight(), size.getPaddingStart(), size.getPaddingEnd()))
    assertEquals(listOf(-2, -2), size.getLayoutParams().run { listOf(width, height) })
  }

  /**
   * The test thread, which Robolectric treats as the main thread, resumes through the inspector
   * once. A host without an inspector returns without error. A call from another thread throws
   * IllegalStateException without resuming, so the count stays 1.
   */
  @Test
  fun debuggerResumesOnUiThreadOnly() {
    var resumed = 0
    val inspector = object : ReactHostInspectorTarget {
      override fun sendDebuggerResumeCommand() {
        resumed++
      }
    }
    val holder = DelegatingHolder(ReactHostImpl(inspector), 0)
    holder.resumeDebugger()
    DelegatingHolder(ReactHostImpl(null), 0).resumeDebugger()
    var error: Throwable? = null
    thread { error = runCatching { holder.resumeDebugger() }.exceptionOrNull() }.join()
    assertTrue(error is IllegalStateException)
    assertEquals(1, resumed)
  }

  /**
   * The value is the package name of the context the provider returns.
   */
  @Test
  fun valueFactoryGivesPackageName() {
    assertEquals(context.packageName, DelegatingHolder(Provider { context }, 0).get())
  }

  /**
   * Loading a split bundle replaces the script but leaves the value at instance.a.b as main.js.
   * Only setSourceURLs changes it, to its first argument.
   */
  @Test
  fun bundlesLoadAndRecordTheirSourceUrl() {
    val file = File.createTempFile("bundle", ".js").apply { writeText("main()") }
    val instance = ReactInstance()
    val loader = DelegatingHolder(instance, 0)
    loader.loadScriptFromFile(file.path, "main.js", false)
    assertEquals(listOf("main.js", "main()"), listOf(instance.a.b.get(), instance.script))
    file.writeText("split()")
    loader.loadSplitBundleFromFile(file.path, "split.js")
    assertEquals(listOf("main.js", "split()"), listOf(instance.a.b.get(), instance.script))
    loader.setSourceURLs("device.js", "remote.js")
    assertEquals("device.js", instance.a.b.get())
  }

  /**
   * The change is posted to the main looper, so the value stays false until the looper idles.
   */
  @Test
  fun enabledChangeIsAppliedWhenUiThreadRuns() {
    val holder = DelegatingHolder(object : Host {})
    val value = holder.target as MutableValue<*>
    holder.onEnabledChanged(true)
    assertEquals(false, value.value)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(true, value.value)
  }

  /**
   * Holder 13 owns an array of nullable floats indexed by SpacingEdge ordinal. In LTR, direction
   * 0, START 1 is left, RIGHT 2 right, VERTICAL 3 top and BLOCK_END 4 bottom; RTL, direction 1,
   * swaps the sides to (2, 3, 1, 4). With the flip preference off, RTL gives (0, 3, 1, 4): START
   * still lands right and the left edge is empty. Direction 2 is rejected.
   */
  @Test
  fun paddingRectResolvesEdgesByDirectionAndFlip() {
    val holder = DelegatingHolder(13)
    @Suppress("UNCHECKED_CAST")
    val edges = holder.target as Array<Float?>
    edges[SpacingEdge.START.ordinal] = 1f
    edges[SpacingEdge.RIGHT.ordinal] = 2f
    edges[SpacingEdge.VERTICAL.ordinal] = 3f
    edges[SpacingEdge.BLOCK_END.ordinal] = 4f
    assertEquals(RectF(1f, 3f, 2f, 4f), holder.getPaddingRect(context, 0))
    assertEquals(RectF(2f, 3f, 1f, 4f), holder.getPaddingRect(context, 1))
    context.getSharedPreferences("com.facebook.react.modules.i18nmanager.I18nUtil", 0).edit()
      .putBoolean("RCTI18nUtil_makeRTLFlipLeftAndRightStyles", false).commit()
    assertEquals(RectF(0f, 3f, 1f, 4f), holder.getPaddingRect(context, 1))
    assertThrows(IllegalArgumentException::class.java) { holder.getPaddingRect(context, 2) }
  }

  /**
   * Insets are left 1, top 2, right 3, bottom 4 over padding 10. The LTR rail gets start 11 and
   * top 12, while the RTL rail gets start 13 from the right inset and keeps 10 elsewhere.
   */
  @Test
  fun railAddsSystemInsetsPerEdgeFlag() {
    val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build()
    val rail = NavigationRailView(context).apply {
      fitsSystemWindows = true
      i = false
    }
    DelegatingHolder(rail, 0).onApplyWindowInsets(rail, insets, ViewUtils.RelativePadding(10, 10, 10, 10))
    assertEquals(listOf(11, 12, 10, 10), listOf(rail.paddingStart, rail.paddingTop, rail.paddingEnd, rail.paddingBottom))
    val rtlRail = rtl(NavigationRailView(context)).apply { j = true }
    DelegatingHolder(rtlRail, 0).onApplyWindowInsets(rtlRail, insets, ViewUtils.RelativePadding(10, 10, 10, 10))
    assertEquals(listOf(13, 10, 10, 10), listOf(rtlRail.paddingStart, rtlRail.paddingTop, rtlRail.paddingEnd, rtlRail.paddingBottom))
  }

  /**
   * The description is the store's own toString, a colon and its keys in insertion order.
   */
  @Test
  fun storeDescriptionListsKeys() {
    val store = KeyedStore().apply { items.putAll(mapOf("a" to 1, "b" to 2)) }
    assertEquals("$store: [a, b]", DelegatingHolder(store, 27).toString())
  }

  /**
   * The single-argument holder wraps a TextView in a TextViewHelper as its target.
   */
  @Test
  fun textViewGetsHelper() {
    val view = TextView(context)
    assertSame(view, (DelegatingHolder(view).target as TextViewHelper).view)
  }
}
