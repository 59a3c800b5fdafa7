// Stand-in for Expo's ObjectConstructorFactory: from a Constructor (a), allocator (b), provider (c).
package expo.modules.kotlin.allocators

import java.lang.reflect.Constructor
import providers.InstanceProvider

object ObjectConstructorFactory {
  @JvmStatic
  fun a(constructor: Constructor<*>): Any? = constructor.newInstance()

  @JvmStatic
  fun b(allocator: UnsafeAllocator<*>): Any? = allocator.newInstance()

  @JvmStatic
  fun c(provider: InstanceProvider): Any? = provider.createInstance()
}
