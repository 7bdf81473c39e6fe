/*
 * Handles a back click by logging the fragment's whitelisted apps to analytics, then finishing the
 * hosting activity.
 */
package app.feedback.fragment

import android.view.View

class BackClickListener(private val fragment: CleanWhitelistFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.reportWhitelistSave()
        fragment.activity?.finish()
    }
}
