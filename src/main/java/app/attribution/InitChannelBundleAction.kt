/*
 * Returns the given bundle when it is non-null; only a null bundle makes it ask the repository for
 * one, using timeout and list.
 */
package app.attribution

import android.os.Bundle

class InitChannelBundleAction(
    private val list: List<Any>,
    private val channel: kotlinx.coroutines.selects.SelectBuilder<Bundle?>,
    private val repository: ChannelRepository,
    private val results: ArrayList<Any>,
    private val timeout: Long
) {
    suspend operator fun invoke(bundle: Bundle?): Bundle? {
        return bundle ?: repository.fetchChannelBundle(timeout, list)
    }
}
