/*
 * Pairs a model source with an options object.
 */
package model

import com.google.android.material.internal.y_2

class Model(@JvmField val source: ModelSource, @JvmField val options: y_2)
