package app.region.viewmodel

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.dialog.stylish.StylishDialog
import app.booster.BoosterManager
import app.flows.update.ProtoFlows
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds region selection state.
 */
class RegionViewModel(context: Application) : AndroidViewModel(context) {

    // Activity reference for Stylish dialog
    var activity: Activity? = null

    // FragmentManager reference for dialog
    var fragmentManager: FragmentManager? = null

    // Current state
    var selectedRegion: RegionItemProto? = null
    /**
     * Set only while the booster is started; it is not saved here.
     */
    var pendingRegion: RegionItemProto? = null
    val loadingState = MutableLiveData<Boolean>()

    val dialogShown = AtomicBoolean(false)

    /**
     * Saves the region and closes the activity; while the booster is started,
     * keeps the region pending and shows Stylish dialog type 7 instead.
     */
    fun selectRegion(region: RegionItemProto) {
        val fm = fragmentManager
        // Both are required: without a FragmentManager the region is saved and the activity
        // finishes even while the booster runs.
        if (BoosterManager.instance.isStarted() && fm != null) {
            // Booster is running: keep the region pending and show dialog type 7
            pendingRegion = region
            // With no live activity, the region stays pending and no dialog is shown.
            if (activity != null && !activity!!.isFinishing) {
                // The tag must match the one passed to showDialog below; a true result skips
                // showing another copy.
                if (!StylishDialog.dismissOtherDialogs(fm, "StylishDialog7")) {
                    val dialog = StylishDialog()
                    dialog.type = 7
                    dialog.showDialog(fm, "StylishDialog7")
                }
            }
        } else {
            // Normal flow: save and finish
            ProtoFlows.saveRegion(region)
            activity?.finish()
        }
    }
}
