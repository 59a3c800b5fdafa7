// Stand-in for AppMetrica's ActivationBarrierCallback.
package io.appmetrica.analytics.coreapi.internal.servicecomponents

interface ActivationBarrierCallback {
  fun onWaitFinished()
}
