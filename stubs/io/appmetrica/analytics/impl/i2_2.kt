// Stand-in for an obfuscated AppMetrica reader source: only passed through.
package io.appmetrica.analytics.impl

class i2_2
