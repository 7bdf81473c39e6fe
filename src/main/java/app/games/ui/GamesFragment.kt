/*
 * Runs a two-page ViewPager2, filled by FragmentAdapter, under two tabs that each have a selected
 * and an unselected ShapeTextView. While the pager scrolls, one view per tab is shown and its
 * background tint is blended between two colors. Tapping an unselected view moves the pager to
 * that page through TabClickListener. The back button either finishes the activity or shows an
 * interstitial ad first. The count in GameCountViewModel drives a timed tip through
 * InstalledCountObserver, which reads and writes tipJob here.
 */
package app.games.ui

import android.animation.ArgbEvaluator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdRequest
import app.ads.AdsRepository
import app.base.BackToHomeListener
import app.base.ManagerFragment
import app.booster.BoosterManager
import app.games.viewmodel.GameCountViewModel
import app.library.adapter.FragmentAdapter
import com.miderex.gamebooster.widget.ShapeTextView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * Games fragment
 */

class GamesFragment : ManagerFragment() {

    companion object {
        private const val DEFAULT_TAB = 0
    }

    /**
     * The owner is the activity, so this is the same GameCountViewModel instance that
     * InstalledGamesFragment gets from the same factory.
     */
    private val viewModel: GameCountViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        },
        factoryProducer = { manager }
    )

    /**
     * Internal so InstalledCountObserver can cancel a running tip timer before it starts a new
     * one.
     */
    internal var tipJob: Job? = null

    /**
     * One evaluator is reused by every scroll callback; it blends each ARGB channel by the
     * fraction passed in.
     */
    private val colorEvaluator = ArgbEvaluator()

    private lateinit var root: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_games, container, false)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Initiate the basic stuff - games and game color
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Hide tip
        requireView().findViewById<TextView>(R.id.tv_games_tip)?.visibility = View.GONE

        // Connect the viewpager with the adapter

        requireView().findViewById<ViewPager2>(R.id.vp_library).adapter = FragmentAdapter(this)
        // positionOffset runs from 0 to 1 as page 0 slides toward page 1, so each frame of the
        // swipe sets the tab tints and picks which tab views are shown.
        requireView().findViewById<ViewPager2>(R.id.vp_library).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // React to pager changes. Change tab color
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Callbacks that report position 1 leave the tab views as an earlier callback
                    // set them.
                    if (position == 1) return
                    // All four tab views are hidden first, so that only the two chosen below end
                    // up visible.
                    requireView().findViewById<ShapeTextView>(R.id.tv_games_installed_selected)?.visibility =
                        View.GONE
                    requireView().findViewById<ShapeTextView>(R.id.tv_games_library_unselected)?.visibility =
                        View.GONE
                    requireView().findViewById<ShapeTextView>(R.id.tv_games_installed_unselected)?.visibility =
                        View.GONE
                    requireView().findViewById<ShapeTextView>(R.id.tv_games_library_selected)?.visibility =
                        View.GONE
                    // At offset 0 this gives the first color and at offset 1 the second; at 0.25
                    // it lies a quarter of the way between them.
                    val unselect = colorEvaluator.evaluate(
                        positionOffset,
                        Color.parseColor("#FF8265FF"),
                        Color.parseColor("#FF392B76")
                    ) as Int
                    val slColorUnselect = ColorStateList.valueOf(unselect)

                    // The same blend runs the other way, so the two tints trade places as the
                    // swipe finishes.
                    val select = colorEvaluator.evaluate(
                        positionOffset,
                        Color.parseColor("#FF392B76"),
                        Color.parseColor("#FF8265FF")
                    ) as Int
                    val slColorSelect = ColorStateList.valueOf(select)

                    // Below the halfway point of page 0 the installed tab shows its selected view,
                    // and past it the unselected one. At offset 0.4 the installed selected and
                    // library unselected views show; at 0.6 the installed unselected and library
                    // selected views show.
                    val warUnselect = if (position == 0 && positionOffset < 0.5f) {
                        requireView().findViewById<ShapeTextView>(R.id.tv_games_installed_selected)
                    } else {
                        requireView().findViewById<ShapeTextView>(R.id.tv_games_installed_unselected)
                    }

                    val warSelect = if (position == 0 && positionOffset < 0.5f) {
                        requireView().findViewById<ShapeTextView>(R.id.tv_games_library_unselected)
                    } else {
                        requireView().findViewById<ShapeTextView>(R.id.tv_games_library_selected)
                    }
                    // The installed tab always gets the unselect blend and the library tab the
                    // select blend, whichever variant is visible.
                    warUnselect?.backgroundTintList = slColorUnselect
                    warSelect?.backgroundTintList = slColorSelect

                    warUnselect?.visibility = View.VISIBLE
                    warSelect?.visibility = View.VISIBLE
                }
            }
        )

        /* Set up the tab switch function */
        requireView().findViewById<ShapeTextView>(R.id.tv_games_installed_unselected)
            .setOnClickListener(
                TabClickListener(0, this)
            )
        // Only the unselected views get click handlers, so tapping the tab that is already
        // selected does nothing.
        requireView().findViewById<ShapeTextView>(R.id.tv_games_library_unselected)
            .setOnClickListener(
                TabClickListener(1, this)
            )

        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener {
            // Skips the tap if the fragment is detached or the activity is already finishing.
            if (isAdded && !requireActivity().isFinishing) {
                // Without a started booster the activity closes at once; otherwise
                // BackToHomeListener closes it when the ad flow calls its callback.
                if (!BoosterManager.instance.isStarted()) {
                    requireActivity().finish();
                } else {
                    // Holds the shown ad so the listener can reach it
                    val adRef = Ref.ObjectRef<AdRequest?>()
                    // adRef.element stays null until showInterstitialAd returns, so the listener
                    // can only see the ad after this assignment.
                    adRef.element =
                        AdsRepository.instance.showInterstitialAd(
                            3,
                            requireActivity(),
                            BackToHomeListener(viewModel, adRef) {
                                requireActivity().finish();
                            })
                }
            }

        }

        /* Resume the tab to default state */
        requireView().findViewById<ShapeTextView>(R.id.tv_games_installed_selected)?.visibility =
            View.VISIBLE
        // The starting state marks the installed tab as selected, which matches page 0 before any
        // scroll callback arrives.
        requireView().findViewById<ShapeTextView>(R.id.tv_games_library_unselected)?.visibility =
            View.VISIBLE
        requireView().findViewById<ShapeTextView>(R.id.tv_games_installed_unselected)?.visibility =
            View.GONE
        requireView().findViewById<ShapeTextView>(R.id.tv_games_library_selected)?.visibility =
            View.GONE

        // Bound to the view's lifecycle, so the observer stops when the view is destroyed and a
        // new one is added for each new view.
        viewModel.count.observe(viewLifecycleOwner, InstalledCountObserver(this))
    }

    /**
     * Custom click listener, switch tab when clicked
     */

    class TabClickListener(
        private val position: Int,
        private val fragment: GamesFragment
    ) : View.OnClickListener {
        /**
         * Positions other than 0 and 1 do nothing, and so does a fragment without a view. Setting
         * currentItem scrolls the pager, which runs onPageScrolled and so recolors the tabs.
         */
        override fun onClick(view: View) {
            when (position) {
                0 -> {
                    val viewPager = fragment.view?.findViewById<ViewPager2>(R.id.vp_library)
                    viewPager?.currentItem = 0
                }
                1 -> {
                    val viewPager = fragment.view?.findViewById<ViewPager2>(R.id.vp_library)
                    viewPager?.currentItem = 1
                }
            }
        }

    }
}
