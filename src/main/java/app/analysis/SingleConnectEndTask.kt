/*
 * Launches a coroutine on the IO dispatcher in a new scope.
 */
package app.analysis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun singleConnectEndTask() =
    CoroutineScope(Dispatchers.IO).launch {
    }
