/*
 * Opens SettingsActivity through the fragment's activity launcher, passed as the lambda to
 * boostIfIdle; nothing opens when activityLauncher is null.
 */
package app.home.fragment

import android.content.Intent
import android.view.View
import com.miderex.gamebooster.settings.activity.SettingsActivity

class SettingsClickListener(val fragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.viewModel.boostIfIdle(fragment.requireContext()) {
                fragment.activityLauncher?.launch(Intent(fragment.context, SettingsActivity::class.java))
            }
    }
}
