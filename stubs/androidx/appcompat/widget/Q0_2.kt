// Stand-in for an obfuscated androidx search view close listener.
package androidx.appcompat.widget

interface Q0_2 {
  fun p(): Boolean
}
