/*
 * Wraps one AnimatedFactoryV2Impl instance and exposes it as a plain Java field.
 */
package animated

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl

class FactoryHelper(@JvmField val factory: AnimatedFactoryV2Impl)
