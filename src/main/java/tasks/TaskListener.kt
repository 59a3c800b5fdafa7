/*
 * Notified with a finished Google Play services task.
 */
package tasks

import com.google.android.gms.tasks.Task

interface TaskListener {
  fun onComplete(task: Task<*>)
}
