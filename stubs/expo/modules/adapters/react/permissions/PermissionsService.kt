// Stand-in for Expo's PermissionsService: d records the result of a permission request.
package expo.modules.adapters.react.permissions

class PermissionsService {
  @JvmField val results = HashMap<Int, Map<String, Int>>()

  companion object {
    @JvmStatic
    fun d(service: PermissionsService, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
      service.results[requestCode] = permissions.zip(grantResults.toList()).toMap()
      return true
    }
  }
}
