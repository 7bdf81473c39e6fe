/*
 * Hosts the game library list and fills it from ProtoFlows.gamesFlow through GamesObserver.
 * onViewCreated subscribes first, so data that arrives before the page is shown lands in the games
 * field. onResume then calls setUserVisibleHint, which builds the adapter from that list and
 * attaches it with a vertical layout. Later emissions go straight to the existing adapter.
 */
package app.games.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ManagerFragment
import app.flows.update.ProtoFlows
import app.library.adapter.GameListAdapter
import com.miderex.gamebooster.datasource.proto.GameProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class MoreGamesFragment : ManagerFragment() {

    companion object {
        private const val initialIndex = 0
    }

    private var rootView: View? = null
    var adapter: GameListAdapter? = null
    /**
     * Replaced wholesale by GamesObserver while no adapter exists, and used as the adapter's
     * initial data.
     */
    var games = mutableListOf<GameProto>()
    private var isVisibleToUser = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (this.isVisibleToUser != isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser
        }
        // The list is set up lazily, the first time the page becomes visible
        if (isVisibleToUser && adapter == null) {
            adapter = GameListAdapter(games)
        }
        // The view is null before onCreateView, so attaching waits for a later call such as
        // onResume. The identity check stops each resume from resetting the adapter and layout
        // manager, which would rebind every row.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_more_games)
        if (isVisibleToUser && recyclerView != null && recyclerView.adapter !== adapter) {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_more_games, container, false)
        return rootView
    }

    // ViewPager2 never calls setUserVisibleHint; it resumes only the page on screen.
    override fun onResume() {
        super.onResume()
        setUserVisibleHint(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is bound to the view lifecycle, so it stops with the view. gamesFlow must
        // be non-null by this point, or the !! throws.
        ProtoFlows.gamesFlow?.asLiveData()!!.observe(
            viewLifecycleOwner,
            GamesObserver(this@MoreGamesFragment)
        )
    }
}
