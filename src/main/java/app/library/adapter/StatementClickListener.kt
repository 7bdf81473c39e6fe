/*
 * Opens HtmlActivity on the bundled state.html asset when the footer row is tapped, passing the
 * asset's address under HtmlConstants.htmlUrlKey. It then logs an add_game_statement event with no
 * parameters if analytics exists.
 */
package app.library.adapter

import android.content.Intent
import android.view.View
import com.miderex.gamebooster.html.activity.HtmlActivity
import app.firebase.FirebaseRepository
import app.html.HtmlConstants

class StatementClickListener(private val owner: GamesAdapter.InstalledButtonHolder) : View.OnClickListener {

    override fun onClick(it: View) {
        val intent = Intent(owner.parentAdapter.context, HtmlActivity::class.java)
        intent.putExtra(HtmlConstants.htmlUrlKey, "file:///android_asset/state.html")
        owner.parentAdapter.context.startActivity(intent)
        FirebaseRepository.getInstance().analytics?.logEvent("add_game_statement", null)
    }
}
