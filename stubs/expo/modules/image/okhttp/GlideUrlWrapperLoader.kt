// Stand-in for Expo Image's GlideUrlWrapperLoader: a reports progress to the wrapper.
package expo.modules.image.okhttp

object GlideUrlWrapperLoader {
  @JvmStatic
  fun a(wrapper: GlideUrlWrapper, bytesWritten: Long, contentLength: Long, done: Boolean) {
    wrapper.bytesWritten = bytesWritten
    wrapper.contentLength = contentLength
    wrapper.done = done
  }
}
