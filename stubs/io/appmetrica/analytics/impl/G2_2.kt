// Stand-in for an obfuscated AppMetrica reader: b answers the app's standby bucket.
package io.appmetrica.analytics.impl

import android.app.usage.UsageStatsManager

object G2_2 {
  @JvmStatic
  fun b(source: i2_2, manager: UsageStatsManager): Any? = manager.appStandbyBucket
}
