// Stand-in for Expo's JNINoArgsFunctionBody.
package expo.modules.kotlin.jni

interface JNINoArgsFunctionBody {
  fun invoke(): Any?
}
