// Stand-in for an obfuscated Material options class: only passed through.
package com.google.android.material.internal

class y_2
