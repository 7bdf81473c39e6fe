/*
 * Onboarding screen with a ViewPager of three welcome layouts, three dot views marking the current
 * page, and links to the policy and terms pages. root is assigned in onCreateView and dots in
 * onViewCreated, so both are usable only after the view exists. Tapping accept cancels the shared
 * WelcomeViewModel's scope, opens MainActivity and finishes the host activity.
 */
package app.welcome.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import app.base.ManagerFragment
import app.html.HtmlConstants
import app.ui.pager.LayoutPagerAdapter
import app.welcome.WelcomeViewModel
import com.miderex.gamebooster.home.activity.MainActivity
import com.miderex.gamebooster.html.activity.HtmlActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.cancel

class WelcomeFragment: ManagerFragment() {

    companion object {
        // const values
        const val ZERO_ARG = 0
    }



    /**
     * Scoped to the activity's viewModelStore, so this is the same instance StartUpFragment
     * obtains.
     */
    private val viewModel by createViewModelLazy(
        WelcomeViewModel::class,
        {
            requireActivity().viewModelStore
        },
        {
            manager
        }
    )

    /**
     * The order must match dots: page i lights dot i.
     */
    private val layoutIds = arrayListOf(
        R.layout.layout_welcome1,
        R.layout.layout_welcome2,
        R.layout.layout_welcome3
    )

    private lateinit var root: View
    private lateinit var dots: List<View>

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = layoutInflater.inflate(R.layout.fragment_welcome, parent, false)
        return root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // create dots reference
        dots = arrayListOf(
            requireView().findViewById(R.id.view_dot1)!!,
            requireView().findViewById(R.id.view_dot2)!!,
            requireView().findViewById(R.id.view_dot3)!!
        )
        // The first dot is selected by hand because the listener fires only when the page changes,
        // not for the initial page 0.
        requireView().findViewById<View>(R.id.view_dot1)!!.isSelected = true

        requireView().findViewById<ViewPager>(R.id.vp_welcome)!!.adapter = LayoutPagerAdapter(layoutIds)
        requireView().findViewById<ViewPager>(R.id.vp_welcome)!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // On selected page changed, update dots states
            override fun onPageSelected(position: Int) {
                // Exactly one dot ends up selected; position 2 selects dot3 and clears the other
                // two.
                dots.forEachIndexed { index, view -> view.isSelected = index == position }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_accept_and_continue)!!.setOnClickListener {
            // After cancel, nothing launched in this viewModelScope keeps running, and any new
            // launch in it will not run.
            viewModel.viewModelScope.cancel()

            // navigate to main activity
            startActivity(Intent(context, MainActivity::class.java))
            // Finishing the host keeps back navigation from returning to the welcome screen.
            activity?.finish()
        }

        // The bundled asset URL goes under HtmlConstants.htmlUrlKey; the terms link below follows
        // the same pattern.
        requireView().findViewById<TextView>(R.id.tv_policy)!!.setOnClickListener {
            startActivity(Intent(context, HtmlActivity::class.java).apply {
                putExtra(HtmlConstants.htmlUrlKey, "file:///android_asset/policy.html")
            })
        }

        requireView().findViewById<TextView>(R.id.tv_tos)!!.setOnClickListener {
            startActivity(Intent(context, HtmlActivity::class.java).apply {
                putExtra(HtmlConstants.htmlUrlKey, "file:///android_asset/tos.html")
            })
        }
    }

}
