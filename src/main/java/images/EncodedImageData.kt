/*
 * Couples a counted reference to encoded bytes with caller-supplied metadata.
 */
package images

import references.ResourceReference

class EncodedImageData(@JvmField val bytesRef: ResourceReference, @JvmField val metadata: Any?)
