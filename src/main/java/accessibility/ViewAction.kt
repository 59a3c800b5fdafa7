/*
 * Applies one action to a given view and returns whether it was carried out.
 */
package accessibility

import android.view.View

interface ViewAction {
  fun perform(view: View): Boolean
}
