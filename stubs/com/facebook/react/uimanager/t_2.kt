// Stand-in for React Native's obfuscated view hierarchy manager, handed to UI blocks.
package com.facebook.react.uimanager

class t_2
