/*
 * Shows the highest-priority ready native ad from pool type 15 in the container, records in shown
 * whether an ad was shown, and returns that flag.
 */
package app.ads

import android.view.ViewGroup
import app.common.AppUtils.empty2Null
import kotlin.jvm.internal.Ref

class ShowUsageReportNativeJob(
    private val repository: AdsRepository,
    private val container: ViewGroup,
    private val type: Int,
    private val shown: Ref.BooleanRef
) {
    operator fun invoke() : Boolean {
        return with(repository) {
            val target = adPool[15]?.second
                ?.filter { it.isReady() }
                ?.empty2Null()
                ?.toMutableList() ?: mutableListOf<AdRequest>()
            // Shuffling first, then the stable sort, randomises the order among ads the comparator
            // ranks equal.
            target.shuffle()
            target.sortWith(priorityComparator)
            target.firstOrNull().let {
                it?.show(container, type)
                shown.element = it != null
                shown.element
            }
        }
    }
}
