/*
 * Declares no members; any object can be a model source.
 */
package model

interface ModelSource
