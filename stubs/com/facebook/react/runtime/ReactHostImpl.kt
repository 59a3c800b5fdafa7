// Stand-in for React Native's ReactHostImpl: holds the inspector target (w) when there is one.
package com.facebook.react.runtime

class ReactHostImpl(@JvmField var w: ReactHostInspectorTarget?)
