// Stand-in for Expo's ObjectConstructorFactory: builds an object from a constructor with no
// arguments (a), an allocator (b) or an instance provider (c).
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
