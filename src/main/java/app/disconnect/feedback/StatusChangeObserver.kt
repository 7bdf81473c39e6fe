/*
 * Switches the enjoy/not-enjoy feedback panel when the status changes. Status 0 resets both
 * buttons and hides the content, status 1 shows the submit form or the already-submitted note, and
 * status 2 shows the rate-now view. Each update runs in a coroutine on the view model scope from
 * activity.scopeOwner(). Each run ends by storing the status in activity.lastStatus. The next
 * change reads that value to decide whether the other button turns blue and whether refreshContent
 * is called. Along the way it clears yesFlag or noFlag on the activity.
 */
package app.disconnect.feedback

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class StatusChangeObserver(val activity: DisconnectInfoActivity): Observer<Int> {
    override fun onChanged(integer: Int) {
        // viewModelScope runs on the main dispatcher, so these view updates happen on the UI
        // thread, and the work is cancelled if that view model is cleared.
        activity.scopeOwner().viewModelScope.launch {
            when (integer) {
                0 ->{
                    //归零
                    activity.findViewById<ConstraintLayout>(R.id.no_layout)?.setBackgroundResource(R.drawable.button_violet)
                    activity.findViewById<ConstraintLayout>(R.id.yes_layout)?.setBackgroundResource(R.drawable.button_violet)
                    activity.findViewById<LinearLayout>(R.id.enjoy_content_layout)?.visibility = View.GONE
                }
                1 ->{
                    //enjoy意见界面
                    activity.findViewById<ConstraintLayout>(R.id.yes_layout)?.setBackgroundResource(R.drawable.button_violet)
                    activity.findViewById<View>(R.id.item_uasge_enjoy_item_ratenow)?.visibility = View.GONE
                    // After feedback has been submitted, only the confirmation is shown, and
                    // neither flag nor the no button is touched.
                    if (activity.isFeedbackSubmitted){
                        activity.findViewById<View>(R.id.item_uasge_enjoy_item_submit)?.visibility = View.GONE
                        activity.findViewById<View>(R.id.item_uasge_enjoy_item_sumbit_info)?.visibility = View.VISIBLE
                    }else{
                        activity.findViewById<View>(R.id.item_uasge_enjoy_item_submit)?.visibility = View.VISIBLE
                        activity.findViewById<View>(R.id.item_uasge_enjoy_item_sumbit_info)?.visibility = View.GONE
                        activity.yesFlag.getAndSet(false)
                        // Coming from reset or from the other answer, the no button turns blue
                        // only while the content is hidden, and the content is always refreshed.
                        if (activity.lastStatus == 0 || activity.lastStatus == 2) {
                            val next = activity.findViewById<LinearLayout>(R.id.enjoy_content_layout)
                            // The !! throws if enjoy_content_layout is missing from the layout.
                            if (next!!.visibility != View.VISIBLE) {
                                activity.findViewById<ConstraintLayout>(R.id.no_layout)?.setBackgroundResource(R.drawable.button_blue)
                            } else {
                                activity.findViewById<ConstraintLayout>(R.id.no_layout)?.setBackgroundResource(R.drawable.button_violet)
                            }
                            activity.refreshContent()
                        } else {
                            activity.findViewById<ConstraintLayout>(R.id.no_layout)?.setBackgroundResource(R.drawable.button_blue)
                            val next = activity.findViewById<LinearLayout>(R.id.enjoy_content_layout)
                            if (next!!.visibility != View.VISIBLE) {
                                activity.refreshContent()
                            } else {
                                activity.noFlag.getAndSet(false)
                            }
                        }
                    }
                }
                2 ->{
                    //notenjoy意见界面
                    activity.findViewById<ConstraintLayout>(R.id.no_layout)?.setBackgroundResource(R.drawable.button_violet)
                    activity.findViewById<View>(R.id.item_uasge_enjoy_item_ratenow)?.visibility = View.VISIBLE
                    activity.findViewById<View>(R.id.item_uasge_enjoy_item_submit)?.visibility = View.GONE
                    activity.findViewById<View>(R.id.item_uasge_enjoy_item_sumbit_info)?.visibility = View.GONE
                    activity.noFlag.getAndSet(false)
                    // Mirrors status 1 with the yes and no roles swapped, but has no submitted
                    // check, so it runs the same way after feedback was sent.
                    if (activity.lastStatus == 0 || activity.lastStatus == 1) {
                        val next = activity.findViewById<LinearLayout>(R.id.enjoy_content_layout)
                        if (next!!.visibility != View.VISIBLE) {
                            activity.findViewById<ConstraintLayout>(R.id.yes_layout)?.setBackgroundResource(R.drawable.button_blue)
                        } else {
                            activity.findViewById<ConstraintLayout>(R.id.yes_layout)?.setBackgroundResource(R.drawable.button_violet)
                        }
                        activity.refreshContent()
                    } else {
                        activity.findViewById<ConstraintLayout>(R.id.yes_layout)?.setBackgroundResource(R.drawable.button_blue)
                        val next = activity.findViewById<LinearLayout>(R.id.enjoy_content_layout)
                        if (next!!.visibility != View.VISIBLE) {
                            activity.refreshContent()
                        } else {
                            activity.yesFlag.getAndSet(false)
                        }
                    }
                }
                else -> {}
            }
            // Stored after the when, so the branches above still see the previous status.
            activity.lastStatus = integer
        }
    }


}
