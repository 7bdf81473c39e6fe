/*
 * Wraps a PubgTool and a Context as a no-argument function whose invocation starts
 * readUserCustomTask in a new GlobalScope coroutine and returns at once.
 */
package app.config.writer

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class WriteUserCustomAction(
    private val pubgTool: PubgTool,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch(context = EmptyCoroutineContext) {
            pubgTool.readUserCustomTask(context)
        }
    }
}
