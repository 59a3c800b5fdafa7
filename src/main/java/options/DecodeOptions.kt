/*
 * Holds no state, so instances differ only by identity.
 */
package options

class DecodeOptions
