/*
 * Carries an untyped source and options from which a Model is built.
 */
package params

class ModelParams(@JvmField val source: Any?, @JvmField val options: Any?)
