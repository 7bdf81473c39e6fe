package app.analysis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun proxyQosListTask() {
    // Runs on the IO dispatcher; the launched Job is discarded.
    CoroutineScope(Dispatchers.IO).launch {
    }
}
