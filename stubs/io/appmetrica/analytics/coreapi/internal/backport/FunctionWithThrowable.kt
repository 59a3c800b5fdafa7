// Stand-in for AppMetrica's FunctionWithThrowable.
package io.appmetrica.analytics.coreapi.internal.backport

interface FunctionWithThrowable<I, O> {
  fun apply(input: I): O
}
