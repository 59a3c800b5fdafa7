// Stand-in for Material's SearchView: only its toolbar (g).
package com.google.android.material.search

import android.view.View

class SearchView(@JvmField val g: View)
