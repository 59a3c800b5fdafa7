/*
 * Bundles many unrelated single-method callbacks into one class: each instance holds a target
 * object and an integer tag, and each interface method casts the target to the type it expects and
 * forwards the call. Where one interface method serves several targets, a when on the tag picks
 * the branch, and the else branch takes every tag not listed. Besides plain forwarding, it runs
 * SQLite maintenance transactions on an event store, reschedules stored transport targets, posts a
 * gzipped JSON batch over HTTP and maps the outcome to a status code, pads a search view for
 * window insets, and decodes GIF bytes. A tag paired with a target of the wrong type fails with a
 * ClassCastException at the cast.
 */
package delegates

import accessibility.ViewAction

import animated.FactoryHelper

import buffers.PooledBytes

import cache.ImageKey

import components.ComponentLookup
import components.InstanceFactory

import decoders.AnimatedDecoder

import decoding.FrameDecoder

import filters.KeyFilter

import functions.SwitchedFunction

import images.DecodedImage
import images.EncodedImageData
import images.ImageQuality

import json.JsonEncoderConfig
import json.JsonObjectWriter

import metrics.DropReason

import model.BatchedRequest
import model.LogResponse

import options.DecodeOptions

import permissions.PermissionResultListener

import persistence.SqliteEventStore

import providers.InstanceProvider

import readers.DroppedEventsReader

import references.ResourceReference

import scheduling.ContextRescheduler
import scheduling.MetricsUploader

import sync.GuardedBlock

import tasks.TaskListener

import transport.TransportTarget

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.LocationManager
import android.net.Uri
import android.util.Log
import android.view.View

import androidx.appcompat.widget.SearchView.OnCloseListener
import androidx.core.view.WindowInsetsCompat

import com.facebook.animated.gif.GifImage
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl
import com.facebook.react.bridge.JSExceptionHandler
import com.facebook.react.devsupport.z_2
import com.facebook.react.modules.network.ProgressListener
import com.facebook.react.uimanager.f0_2
import com.facebook.react.uimanager.t_2
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.C_2
import com.google.firebase.messaging.E_2
import com.swmansion.rnscreens.CustomSearchView
import com.swmansion.rnscreens.ScreensShadowNode
import com.swmansion.rnscreens.SearchBarView

import expo.modules.adapters.react.permissions.PermissionsService
import expo.modules.image.okhttp.GlideUrlWrapper
import expo.modules.image.okhttp.GlideUrlWrapperLoader
import expo.modules.kotlin.allocators.ObjectConstructor
import expo.modules.kotlin.allocators.ObjectConstructorFactory
import expo.modules.kotlin.allocators.UnsafeAllocator
import expo.modules.kotlin.jni.JNINoArgsFunctionBody
import expo.modules.kotlin.objects.ConstantComponent
import expo.modules.updates.errorrecovery.ErrorRecovery

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.G2_2
import io.appmetrica.analytics.impl.e6_2
import io.appmetrica.analytics.impl.i2_2
import io.appmetrica.analytics.location.impl.u_2

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// Dispatches each callback on [type] to the target held in [payload].
class SwitchedDelegate(
  @JvmField val payload: Any?,
  @JvmField val type: Int
) : KeyFilter,
  ProgressListener,
  GuardedBlock,
  FunctionWithThrowable<Any?, Any?>,
  FrameDecoder,
  ViewAction,
  ViewUtils.OnApplyWindowInsetsListener,
  InstanceFactory,
  OnCloseListener,
  f0_2,
  ObjectConstructor<Any?>,
  UnsafeAllocator<Any?>,
  JNINoArgsFunctionBody,
  JSExceptionHandler,
  ActivationBarrierCallback,
  TaskListener,
  PermissionResultListener {

  /**
   * Tag 8 passes the target as u_2 with a LocationManager input to u_2.a; every other tag passes
   * it as i2_2 with a UsageStatsManager input to G2_2.b.
   */
  override fun apply(input: Any?): Any? {
    when (this.type) {
      8 -> return u_2.a(this.payload as u_2, input as LocationManager)
      else -> return G2_2.b(this.payload as i2_2, input as UsageStatsManager)
    }
  }

  /**
   * Hands the argument, together with the target as a ScreensShadowNode, to ScreensShadowNode.g.
   */
  override fun execute(t: t_2) {
    ScreensShadowNode.g(this.payload as ScreensShadowNode, t)
  }

  /**
   * The filter's result is whatever matchesUri returns for the Uri held as the target.
   */
  override fun apply(key: ImageKey): Boolean {
    return key.matchesUri(this.payload as Uri)
  }

  /**
   * Tags 4, 5 and 6 each run one transaction on a SqliteEventStore; any other tag reschedules
   * stored targets. Each branch ends its transaction in a finally block, so an exception before
   * setTransactionSuccessful rolls the work back.
   */
  override fun execute(): Any? {
    when (this.type) {
      4 -> {
        val store = this.payload as SqliteEventStore
        // The builder's fields are reset to null or to a fresh list before it and the empty map
        // are handed to the row reader.
        val builder = com.google.firebase.messaging.t_2('\u0000', 6)
        builder.c = null
        builder.d = ArrayList<Any?>()
        builder.e = null
        builder.b = ""
        val map = HashMap<Any?, Any?>()
        val database: SQLiteDatabase = store.getDatabase()
        database.beginTransaction()
        return try {
          // Every row of log_event_dropped is passed to DroppedEventsReader through withCursor,
          // and withCursor's return value becomes this branch's result.
          val result = SqliteEventStore.withCursor(
            database.rawQuery(
              "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
              arrayOf<String>()
            ),
            DroppedEventsReader(store, map, builder, 3)
          )
          database.setTransactionSuccessful()
          result
        } finally {
          database.endTransaction()
        }
      }

      5 -> {
        val store = this.payload as SqliteEventStore
        // Rows strictly older than the cleanup age are removed. For example, with a time of
        // 1,000,000 and cleanupAgeMs of 400,000 the cutoff is 600,000, so an event at 599,999 is
        // counted and deleted and one at 600,000 is kept.
        val cutoffMillis = store.clock.getTime() - store.config.cleanupAgeMs
        val database: SQLiteDatabase = store.getDatabase()
        database.beginTransaction()
        return try {
          val cutoffArgs = arrayOf(cutoffMillis.toString())
          // Counting happens before deleting, so each transport's drop count is recorded with
          // MESSAGE_TOO_OLD. Both statements use the same cutoffArgs inside one transaction, so
          // the counted rows are the deleted rows.
          val cursor = database.rawQuery(
            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
            cutoffArgs
          )
          try {
            while (cursor.moveToNext()) {
              val count = cursor.getInt(0)
              val transportName = cursor.getString(1)
              store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
            }
          } finally {
            // The cursor is closed even when recordDropped throws, before the transaction ends.
            cursor.close()
          }
          // The branch returns the number of rows deleted.
          val deletedCount = database.delete("events", "timestamp_ms < ?", cutoffArgs)
          database.setTransactionSuccessful()
          deletedCount
        } finally {
          database.endTransaction()
        }
      }

      6 -> {
        val store = (this.payload as MetricsUploader).store as SqliteEventStore
        val database: SQLiteDatabase = store.getDatabase()
        database.beginTransaction()
        try {
          // Clearing the drop counts and stamping the upload time share one transaction, so
          // neither applies without the other.
          database.compileStatement("DELETE FROM log_event_dropped").execute()
          database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
        return null
      }

      else -> {
        val rescheduler = this.payload as ContextRescheduler
        // The list of targets comes from a store transaction run with SwitchedFunction(24). Each
        // target is then passed to the scheduler with 1 and false.
        val contexts = (rescheduler.store as SqliteEventStore).runInTransaction(SwitchedFunction(24)) as Iterable<TransportTarget>
        for (context in contexts) {
          rescheduler.scheduler.schedule(context, 1, false)
        }
        return null
      }
    }
  }

  /**
   * Turns the outcome into a BackendResponse: 500 when no connection opens and 400 when writing
   * the body fails. A redirect returns its code with the Location URL, and any other non-200 code
   * returns alone. A 200 carries the wait time parsed from the body. IOExceptions raised after the
   * body is written are not caught and reach the caller.
   */
  @Throws(IOException::class)
  fun sendRequest(request: z_2): BackendResponse {
    val backend = this.payload as TransportBackend
    val url = request.b as URL
    if (Log.isLoggable("TRuntime.CctTransportBackend", Log.INFO)) {
      String.format("Making request to: %s", url)
    }
    val httpURLConnection = url.openConnection() as HttpURLConnection
    // Connecting may take 30 s; the read timeout comes from the backend.
    httpURLConnection.connectTimeout = 30000

    httpURLConnection.readTimeout = backend.readTimeout

    httpURLConnection.doOutput = true
    // Redirects are not followed automatically, so a 301, 302 or 307 reaches the check below,
    // which returns its Location.
    httpURLConnection.instanceFollowRedirects = false
    httpURLConnection.requestMethod = "POST"
    httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
    // The body is gzip-compressed before sending. Accept-Encoding invites a gzipped reply, which
    // is unpacked further down.
    httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
    httpURLConnection.setRequestProperty("Content-Type", "application/json")
    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
    // The API key header is sent only when the request carries a key.
    val apiKey = request.d as String?
    if (apiKey != null) {
      httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
    }
    // Only writing the gzipped body is guarded: no connection gives 500, an encoding failure 400.
    try {
      // Nested use closes the gzip stream before the connection stream, so the gzip trailer is
      // written. The flush first pushes the writer's buffered characters into the gzip stream.
      httpURLConnection.outputStream.use { outputStream ->
        GZIPOutputStream(outputStream).use { gzipStream ->
          val encoder = backend.encoder.config as JsonEncoderConfig
          val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipStream))
          val jsonWriter = JsonObjectWriter(bufferedWriter, encoder.objectEncoders, encoder.valueEncoders, encoder.fallbackEncoder, encoder.ignoreNullValues)
          jsonWriter.write(request.c as BatchedRequest)
          jsonWriter.finish()
          jsonWriter.writer.flush()
        }
      }
    } catch (e: ConnectException) {
      Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return BackendResponse(500, null, 0L)
    } catch (e: UnknownHostException) {
      Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return BackendResponse(500, null, 0L)
    } catch (e: EncodingException) {
      Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
      return BackendResponse(400, null, 0L)
    } catch (e: IOException) {
      Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
      return BackendResponse(400, null, 0L)
    }
    // Reading the status code completes the exchange; an IOException here propagates to the
    // caller.
    val responseCode = httpURLConnection.responseCode
    if (Log.isLoggable("TRuntime.CctTransportBackend", Log.INFO)) {
      String.format("Status Code: %d", responseCode)
    }
    Logging.d("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
    Logging.d("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
      val headerField = httpURLConnection.getHeaderField("Location")
      val redirectUrl = URL(headerField)
      return BackendResponse(responseCode, redirectUrl, 0L)
    }
    // Any other status, such as 404 or 503, is returned with no URL and a wait of 0.
    if (responseCode != 200) {
      return BackendResponse(responseCode, null, 0L)
    }
    httpURLConnection.inputStream.use { inputStream ->
      val stream: InputStream = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
        GZIPInputStream(inputStream)
      } else {
        inputStream
      }
      stream.use { responseStream ->
        val bufferedReader = BufferedReader(InputStreamReader(responseStream))
        // Only a 200 response can carry a non-zero wait time, taken from the parsed LogResponse.
        val nextCallDelayMillis = LogResponse.parse(bufferedReader).waitMillis
        return BackendResponse(responseCode, null, nextCallDelayMillis)
      }
    }
  }

  /**
   * Tag 20 treats the target as an UnsafeAllocator, tag 21 as a Constructor, and any other tag as
   * an InstanceProvider. Each goes to its own ObjectConstructorFactory method.
   */
  override fun construct(): Any? {
    when (this.type) {
      20 -> return ObjectConstructorFactory.b(this.payload as UnsafeAllocator<*>)
      21 -> return ObjectConstructorFactory.a(this.payload as Constructor<*>)
      else -> return ObjectConstructorFactory.c(this.payload as InstanceProvider)
    }
  }

  /**
   * The clicked view is ignored; the result comes from the drag handle view's b().
   */
  override fun perform(view: View): Boolean {
    return (this.payload as BottomSheetDragHandleView).b()
  }

  override fun handleException(exception: Exception) {
    ErrorRecovery.c(this.payload as ErrorRecovery, exception)
  }

  override fun invoke(): Any? {
    return ConstantComponent.a(this.payload as ConstantComponent)
  }

  /**
   * The target must be a Class, which is passed to UnsafeAllocator.Companion.c.
   */
  override fun newInstance(): Any? {
    return UnsafeAllocator.Companion.c(this.payload as Class<*>)
  }

  /**
   * The completed task is not inspected. Tag 14 passes the Intent to C_2.b, and tag 15 calls
   * d(null) on the target's b. Any other tag cancels the ScheduledFuture with false, so a run
   * already in progress is not interrupted.
   */
  override fun onComplete(task: Task<*>) {
    when (this.type) {
      14 -> {
        C_2.b(this.payload as Intent)
      }

      15 -> {
        (this.payload as E_2).b.d(null)
      }

      else -> {
        (this.payload as ScheduledFuture<*>).cancel(false)
      }
    }
  }

  /**
   * All three progress values are forwarded unchanged, together with the GlideUrlWrapper target.
   */
  override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
    GlideUrlWrapperLoader.a(this.payload as GlideUrlWrapper, bytesWritten, contentLength, done)
  }

  /**
   * The boolean from PermissionsService.d is returned as the listener's result.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean = PermissionsService.d(this.payload as PermissionsService, requestCode, permissions, grantResults)

  override fun onWaitFinished() {
    e6_2.a(this.payload as e6_2)
  }

  /**
   * Tag 17 closes through CustomSearchView.m; any other tag uses SearchBarView.i. Either way, that
   * method's boolean is returned.
   */
  override fun onClose(): Boolean {
    when (this.type) {
      17 -> return CustomSearchView.m(this.payload as CustomSearchView)
      else -> return SearchBarView.i(this.payload as SearchBarView)
    }
  }

  /**
   * The lookup is ignored, and every call returns the same held object.
   */
  override fun create(lookup: ComponentLookup): Any? {
    return this.payload
  }

  /**
   * In RTL layouts padding.start and padding.end trade sides: with start = 8 and end = 16, RTL gives 16 on the
   * left and 8 on the right. Top and bottom padding are kept, and the same insets object is
   * returned.
   */
  override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, padding: ViewUtils.RelativePadding): WindowInsetsCompat {
    val toolbar: View = (this.payload as SearchView).g
    val isRtl = ViewUtils.isLayoutRtl(toolbar)
    val left = if (isRtl) padding.end else padding.start
    val right = if (isRtl) padding.start else padding.end
    // System insets are added only to the horizontal sides. For example, with a right inset of 48
    // in LTR and start 8, end 16, the padding becomes 8 on the left and 64 on the right.
    toolbar.setPadding(insets.systemWindowInsetLeft + left, padding.top, insets.systemWindowInsetRight + right, padding.bottom)
    return insets
  }

  override fun decode(image: EncodedImageData, length: Int, quality: ImageQuality, options: DecodeOptions): DecodedImage {
    val factory = this.payload as AnimatedFactoryV2Impl
    // The AnimatedDecoder is created on the first decode and stored on the factory, so later calls
    // reuse it.
    if (factory.e == null) {
      factory.e = AnimatedDecoder(FactoryHelper(factory), factory.a, factory.k)
    }
    // This throws before any image bytes are touched when no gif decoder is set.
    if (AnimatedDecoder.gifDecoder == null) {
      throw UnsupportedOperationException("To encode animated gif please add the dependency to the animated-gif module")
    }
    // The copied reference is closed in the finally block, whether decoding returns or throws.
    val bytesRef = ResourceReference.copyOf(image.bytesRef)
    try {
      val bytes = bytesRef.get() as PooledBytes
      // When the pooled bytes expose a ByteBuffer, that path is used; otherwise decoding reads
      // from the native pointer and size.
      val gifImage = if (bytes.byteBuffer() != null) {
        GifImage.a(bytes.byteBuffer(), options)
      } else {
        GifImage.b(bytes.nativePointer(), bytes.size(), options)
      }
      return AnimatedDecoder.buildImage(image.metadata, options, gifImage)
    } finally {
      bytesRef.close()
    }
  }
}
