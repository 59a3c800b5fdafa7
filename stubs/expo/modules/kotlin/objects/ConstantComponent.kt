// Stand-in for Expo's ConstantComponent: a gets the constant from its getter.
package expo.modules.kotlin.objects

class ConstantComponent(@JvmField val getter: () -> Any?) {
  companion object {
    @JvmStatic
    fun a(component: ConstantComponent): Any? = component.getter()
  }
}
