// Stand-in for an obfuscated backend request: the URL (b), the body (c) and the API key (d).
package com.facebook.react.devsupport

class z_2(@JvmField val b: Any?, @JvmField val c: Any?, @JvmField val d: Any?)
