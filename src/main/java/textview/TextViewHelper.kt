/*
 * Keeps a reference to the TextView it was made for.
 */
package textview

import android.widget.TextView

class TextViewHelper(@JvmField val view: TextView)
