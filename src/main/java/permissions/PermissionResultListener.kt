/*
 * Receives the outcome of a permission request and answers with a Boolean.
 */
package permissions

interface PermissionResultListener {
  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}
