/*
 * Holds no state, so instances differ only by identity.
 */
package images

class ImageQuality
