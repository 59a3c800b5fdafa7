/*
 * Reports a button's width, height, start and end padding, and layout parameters.
 */
package fab

import android.view.ViewGroup

interface ButtonSize {
  fun getWidth(): Int

  fun getHeight(): Int

  fun getPaddingStart(): Int

  fun getPaddingEnd(): Int

  fun getLayoutParams(): ViewGroup.LayoutParams
}
