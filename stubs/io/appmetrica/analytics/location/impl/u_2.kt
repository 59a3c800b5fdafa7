// Stand-in for an obfuscated AppMetrica reader: a answers its provider's last known location.
package io.appmetrica.analytics.location.impl

import android.location.LocationManager

class u_2(@JvmField val provider: String) {
  companion object {
    @JvmStatic
    fun a(reader: u_2, manager: LocationManager): Any? = manager.getLastKnownLocation(reader.provider)
  }
}
