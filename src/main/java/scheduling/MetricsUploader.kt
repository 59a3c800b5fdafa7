/*
 * Wraps an untyped store reference for a metrics upload step.
 */
package scheduling

class MetricsUploader(@JvmField val store: Any)
