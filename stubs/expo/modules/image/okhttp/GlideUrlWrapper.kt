// Stand-in for Expo Image's GlideUrlWrapper: the upload progress last reported for it.
package expo.modules.image.okhttp

class GlideUrlWrapper {
  @JvmField var bytesWritten = 0L
  @JvmField var contentLength = 0L
  @JvmField var done = false
}
