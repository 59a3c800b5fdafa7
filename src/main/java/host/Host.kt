/*
 * Declares no members, so any class can implement it.
 */
package host

interface Host
