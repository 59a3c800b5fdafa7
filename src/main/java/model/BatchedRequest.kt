/*
 * Holds the list that is written as the logRequest field of an upload body.
 */
package model

class BatchedRequest(@JvmField val logRequest: List<Any?>)
