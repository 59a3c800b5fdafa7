/*
 * Names a backend; data class equality compares by that name alone.
 */
package transport

data class TransportTarget(val backendName: String)
