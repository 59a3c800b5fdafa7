/*
 * Holds no state and keeps identity equality, so every instance is a distinct key.
 */
package cache

class CacheKey
