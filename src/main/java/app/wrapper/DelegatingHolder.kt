/*
 * Lets one class serve many unrelated interfaces: an integer kind picks the role and a single
 * untyped target holds the object that role works on. Most methods cast target to the type they
 * need, so a method that does not match the instance's kind throws ClassCastException. Latch
 * callbacks count down on success, failure or cancel, so a waiting thread wakes on any outcome.
 * Task methods complete a Task once and throw if it is already complete. OkHttp callbacks pass a
 * response to an inspector listener in order: headers, then text chunks, then completion or an
 * error.
 */
package app.wrapper

import accessibility.ViewAction
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import cache.CacheKey
import cache.CachedValue
import cache.StrongCache
import coil3.Image
import com.facebook.react.bridge.JSBundleLoaderDelegate
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.devsupport.inspector.InspectorNetworkRequestListener
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.ViewUtils
import com.google.android.material.internal.y_2
import com.google.android.material.navigationrail.NavigationRailView
import component.Component
import cursor.Anchor
import cursor.LongCursor
import devtools.DebuggerHost
import events.EventSink
import fab.ButtonSize
import factory.Creator
import factory.ValueFactory
import host.Host
import java.io.IOException
import java.util.concurrent.CountDownLatch
import javax.inject.Provider
import model.Model
import model.ModelSource
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import params.ModelParams
import progress.ProgressListener
import state.MutableValue
import store.KeyedStore
import style.SpacingEdge
import task.Task
import tasks.CanceledListener
import tasks.FailureListener
import tasks.SuccessListener
import textview.TextViewHelper
import ui.UiTask
import weakcache.WeakCache

class DelegatingHolder :
  StrongCache,
  SuccessListener,
  FailureListener,
  CanceledListener,
  Creator,
  JSBundleLoaderDelegate,
  ViewAction,
  ValueFactory,
  Callback,
  DebuggerHost,
  Component,
  ButtonSize,
  EventSink,
  ViewUtils.OnApplyWindowInsetsListener,
  LongCursor,
  ProgressListener {
  // Selects which of the implemented behaviours this instance serves.
  @JvmField val kind: Int

  // The object the selected behaviour works on.
  @JvmField var target: Any? = null

  /**
   * The flag is ignored, and target stays null until it is assigned.
   */
  constructor(kind: Int, flag: Boolean) {
    this.kind = kind
  }

  constructor(target: Any?, kind: Int) {
    this.kind = kind
    this.target = target
  }

  /**
   * The host argument is unused; kind is always 9 and the target starts as MutableValue(false).
   */
  constructor(host: Host) {
    kind = 9
    target = MutableValue(false)
  }

  /**
   * Any kind not listed below gets an empty HashSet as its target.
   */
  constructor(kind: Int) {
    this.kind = kind
    target =
      when (kind) {
        2 -> CountDownLatch(1)
        5 -> Task()
        // Holds one slot per SpacingEdge, indexed by ordinal; null means the edge is unset, and
        // getPaddingRect reads this array.
        13 -> arrayOfNulls<Float>(SpacingEdge.values().size)
        23 -> HashMap<Any, Any>()
        26 -> Choreographer.getInstance()
        else -> HashSet<Any>()
      }
  }

  constructor(view: TextView) {
    kind = 28
    target = TextViewHelper(view)
  }

  companion object {
    /**
     * Volatile, so a write from one thread is visible to reads on other threads.
     */
    @Volatile @JvmField var instance: DelegatingHolder? = null
  }

  /**
   * Failure releases the latch just as success and cancel do, so a thread in await() is never left
   * waiting.
   */
  override fun onFailure(e: Exception) {
    (target as CountDownLatch).countDown()
  }

  override fun onFailure(call: Call, e: IOException) {
    // A canceled call reports no error to the listener.
    if (call.isCanceled()) {
      return
    }
    (target as InspectorNetworkRequestListener).onError(e.message)
  }

  /**
   * The strong-cache side stores nothing: size is 0, get returns null, remove returns false and
   * clear does nothing; only set is forwarded, to a WeakCache.
   */
  override fun size(): Long = 0L

  override fun get(key: CacheKey): CachedValue? = null

  /**
   * Delegates the move, then always throws, so this method never returns normally.
   */
  override fun moveTo(position: Long): Nothing {
    (target as LongCursor).moveTo(position)
    throw NullPointerException()
  }

  override fun clear() {}

  override fun create(): Any {
    // The target must be ModelParams whose source and options have the types cast below; any other
    // type throws ClassCastException.
    val params = target as ModelParams
    return Model(params.source as ModelSource, params.options as y_2)
  }

  override fun perform(view: View): Boolean {
    val behavior = target as SwipeDismissBehavior<*>
    if (behavior.canSwipeDismissView(view)) {
      // Side 0 in RTL or side 1 in LTR moves left, any other case moves right.
      val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
      val direction = behavior.d
      // Moves the view fully off screen towards the dismiss side.
      view.offsetLeftAndRight(if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width)
      view.alpha = 0.0F
      // With no listener, the view is still moved and hidden but nobody is notified.
      behavior.listener?.onDismiss(view)
      return true
    }
    return false
  }

  override fun getPaddingEnd(): Int = (target as ExtendedFloatingActionButton).A

  override fun onProgress(value: Long) {}

  override fun resumeDebugger() {
    UiThreadUtil.assertOnUiThread()
    (target as ReactHostImpl).w?.sendDebuggerResumeCommand()
  }

  override fun get(): Any {
    // The provider must yield a Context; a null package name throws with the standard provider
    // message.
    val packageName: String? = ((target as Provider<*>).get() as Context).packageName
    if (packageName == null) {
      throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }
    return packageName
  }

  override fun getHeight(): Int = (target as ExtendedFloatingActionButton).measuredHeight

  override fun getWidth(): Int {
    val button = target as ExtendedFloatingActionButton
    // For example, measured width 200, collapsedPadding 16, z 12 and A 12 give 200 - 32 + 24 =
    // 192.
    return button.measuredWidth - button.collapsedPadding * 2 + button.z + button.A
  }

  override fun remove(key: CacheKey): Boolean = false

  override fun getLayoutParams(): ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

  override fun positionOf(anchor: Anchor): Long {
    // Always throws; no position is ever resolved.
    throw NullPointerException()
  }

  override fun set(key: CacheKey, image: Image, extras: Map<*, *>, size: Long) {
    (target as WeakCache).set(key, image, extras, size)
  }

  override fun onCanceled() {
    (target as CountDownLatch).countDown()
  }

  override fun loadScriptFromAssets(assetManager: AssetManager, assetURL: String, loadSynchronously: Boolean) {
    val reactInstance = target as ReactInstance
    // Stores the asset URL in the instance before loading; loadSynchronously is ignored.
    reactInstance.a.b.set(assetURL)
    ReactInstance.b(reactInstance, assetManager, assetURL)
  }

  override fun loadScriptFromFile(fileName: String, sourceURL: String, loadSynchronously: Boolean) {
    val reactInstance = target as ReactInstance
    reactInstance.a.b.set(sourceURL)
    ReactInstance.c(reactInstance, fileName, sourceURL)
  }

  override fun loadSplitBundleFromFile(fileName: String, sourceURL: String) {
    // Unlike loadScriptFromFile, this does not update the stored source URL.
    ReactInstance.c(target as ReactInstance, fileName, sourceURL)
  }

  override fun onEnabledChanged(enabled: Boolean) {
    // Posts the change to the UI thread together with this holder.
    UiThreadUtil.runOnUiThread(UiTask(this, enabled, 0))
  }

  override fun getPaddingStart(): Int = (target as ExtendedFloatingActionButton).z

  override fun onResponse(call: Call, response: Response) {
    val listener = target as InspectorNetworkRequestListener
    val headers = response.headers
    val headerMap = HashMap<String, String?>()
    // OkHttp's headers[name] returns the last value, so a repeated header keeps only its last
    // value.
    for (name in headers.names()) {
      headerMap[name] = headers[name]
    }
    listener.onHeaders(response.code, headerMap)
    try {
      // use closes the body; a null body still reports completion, with no data.
      response.body.use { body ->
        if (body != null) {
          body.byteStream().reader(Charsets.UTF_8).use { stream ->
            val buffer = CharArray(1024)
            while (true) {
              // Each read returns at most 1024 chars, and -1 means end of stream; a 2500-char body
              // needs at least three onData calls.
              val read = stream.read(buffer)
              if (read == -1) {
                break
              }
              listener.onData(String(buffer, 0, read))
            }
          }
        }
        listener.onCompletion()
      }
    } catch (e: IOException) {
      // A read error replaces completion with onError; onHeaders has already been sent by then.
      listener.onError(e.message)
    }
  }

  override fun onSuccess(result: Any?) {
    (target as CountDownLatch).countDown()
  }

  override fun firstPosition(): Long = (target as LongCursor).firstPosition()

  override fun lastPosition(): Long = (target as LongCursor).lastPosition()

  fun onBitmapLoaded(bitmap: Bitmap) {}

  @Suppress("UNCHECKED_CAST")
  fun getPaddingRect(
    context: Context,
    layoutDirection: Int,
  ): RectF {
    // The target must be the per-edge array that the kind 13 constructor creates.
    val edges = target as Array<Float?>

    // Returns the first set value among the given edges, or 0 when none is set.
    fun resolve(vararg order: SpacingEdge): Float {
      for (edge in order) {
        // The first non-null slot wins, so a specific edge overrides a broader one listed after
        // it.
        edges[edge.ordinal]?.let { return it }
      }
      return 0.0F
    }

    // Example: BLOCK_START unset, TOP = 4 and ALL = 8 give top = 4.
    val top = resolve(SpacingEdge.BLOCK_START, SpacingEdge.TOP, SpacingEdge.BLOCK, SpacingEdge.VERTICAL, SpacingEdge.ALL)
    val bottom = resolve(SpacingEdge.BLOCK_END, SpacingEdge.BOTTOM, SpacingEdge.BLOCK, SpacingEdge.VERTICAL, SpacingEdge.ALL)
    when (layoutDirection) {
      View.LAYOUT_DIRECTION_LTR ->
        return RectF(
          resolve(SpacingEdge.START, SpacingEdge.LEFT, SpacingEdge.HORIZONTAL, SpacingEdge.ALL),
          top,
          resolve(SpacingEdge.END, SpacingEdge.RIGHT, SpacingEdge.HORIZONTAL, SpacingEdge.ALL),
          bottom,
        )
      View.LAYOUT_DIRECTION_RTL -> {
        // The flag defaults to true when it is unset, and then physical LEFT and RIGHT follow the
        // swapped logical sides.
        if (context
            .getSharedPreferences("com.facebook.react.modules.i18nmanager.I18nUtil", Context.MODE_PRIVATE)
            .getBoolean("RCTI18nUtil_makeRTLFlipLeftAndRightStyles", true)
        ) {
          return RectF(
            resolve(SpacingEdge.END, SpacingEdge.RIGHT, SpacingEdge.HORIZONTAL, SpacingEdge.ALL),
            top,
            resolve(SpacingEdge.START, SpacingEdge.LEFT, SpacingEdge.HORIZONTAL, SpacingEdge.ALL),
            bottom,
          )
        }
        // Without flipping, START and END still swap sides, but LEFT and RIGHT stay on their
        // physical sides.
        return RectF(
          resolve(SpacingEdge.END, SpacingEdge.LEFT, SpacingEdge.HORIZONTAL, SpacingEdge.ALL),
          top,
          resolve(SpacingEdge.START, SpacingEdge.RIGHT, SpacingEdge.HORIZONTAL, SpacingEdge.ALL),
          bottom,
        )
      }
      else -> throw IllegalArgumentException("Expected resolved layout direction")
    }
  }

  /**
   * Only the device URL is stored; remoteURL is ignored.
   */
  override fun setSourceURLs(deviceURL: String, remoteURL: String) {
    (target as ReactInstance).a.b.set(deviceURL)
  }

  override fun onApplyWindowInsets(
    view: View,
    insets: WindowInsetsCompat,
    initialPadding: ViewUtils.RelativePadding,
  ): WindowInsetsCompat {
    val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    val railView = target as NavigationRailView
    // A null override falls back to the rail's fitsSystemWindows; the same rule applies to bottom
    // and start.
    val applyTop: Boolean = railView.h ?: railView.fitsSystemWindows
    if (applyTop) {
      initialPadding.top += systemInsets.top
    }
    val applyBottom: Boolean = railView.i ?: railView.fitsSystemWindows
    if (applyBottom) {
      initialPadding.bottom += systemInsets.bottom
    }
    val applyStart: Boolean = railView.j ?: railView.fitsSystemWindows
    if (applyStart) {
      // The start side is the right edge in RTL and the left edge otherwise; end padding gets no
      // inset.
      initialPadding.start += if (ViewUtils.isLayoutRtl(view)) systemInsets.right else systemInsets.left
    }
    // initialPadding has been changed in place, so the padding it carries now includes the added
    // insets.
    view.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom)
    // The insets are returned unconsumed, so child views still receive them.
    return insets
  }

  override fun toString(): String =
    when (kind) {
      // Only kind 27 prints the store with its keys; every other kind uses the default text.
      27 -> {
        val store = target as KeyedStore
        "$store: ${store.items.keys}"
      }
      else -> super.toString()
    }

  fun cancel() {
    // trySetCancelled returns false once the task is complete, and that case is turned into an
    // exception here.
    if (!(target as Task).trySetCancelled()) {
      throw IllegalStateException("Cannot cancel a completed task.")
    }
  }

  fun setException(error: Exception) {
    val task = target as Task
    // Checking and setting inside the lock means only one thread can complete the task, and
    // notifyAll wakes threads waiting on the same lock.
    synchronized(task.lock) {
      if (!task.complete) {
        task.complete = true
        task.error = error
        (task.lock as java.lang.Object).notifyAll()
        task.dispatchCompletion()
        return
      }
    }
    // This is reached only when the task was already complete, after the lock is released.
    throw IllegalStateException("Cannot set the error on a completed task.")
  }

  fun setResult(result: Any?) {
    // Like cancel, this throws when the task already holds a result, an error or a cancellation.
    if (!(target as Task).trySetResult(result)) {
      throw IllegalStateException("Cannot set the result of a completed task.")
    }
  }
}
