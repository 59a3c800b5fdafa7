/*
 * Single operation that resumes the debugger of whatever host implements it.
 */
package devtools

interface DebuggerHost {
  fun resumeDebugger()
}
