/*
 * Declares no members; any class can implement it without adding methods.
 */
package component

interface Component
