/*
 * Handles a click on the game tool by asking the view model's boostIfIdle to run a callback; that
 * callback opens WindowToolActivity and, when a game is selected, logs a home_game_tool analytics
 * event describing that game.
 */
package app.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import com.miderex.gamebooster.windowtools.WindowToolActivity

class GameToolClickListener(private val fragment: app.home.fragment.HomeFragment) :
    View.OnClickListener {
    public override fun onClick(v: View?) {
        fragment.viewModel?.boostIfIdle(
            fragment.requireContext()
        ) {
            val intent = Intent(fragment.requireContext(), WindowToolActivity::class.java)
            fragment.startActivity(intent)
            val game = fragment.viewModel.selectedGame.value
            if (game != null) {
                val name = game.name
                val pkg = game.packageName
                // With no selected region the city is sent as an empty string rather than left
                // out.
                val city = fragment.viewModel.selectedRegion?.city ?: ""
                val params = Bundle()
                params.putString("name", name)
                params.putString("packageName", pkg)
                params.putString("city", city)
                params.putString("mcc", DeviceParams.mcc)
                // No event is logged when analytics is null or no game is selected, but the
                // activity is started either way.
                FirebaseRepository.instance.analytics?.logEvent(
                    "home_game_tool",
                    params
                )
            }
        }
    }
}
