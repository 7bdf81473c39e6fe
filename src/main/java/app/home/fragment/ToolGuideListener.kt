package app.home.fragment

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener

/**
 * The tool guide's listener (HomeFragment.postBoosting). The guide is shown once: the flag that
 * gates it is used up when it is read, so nothing is left to do when it shows or closes.
 */
class ToolGuideListener(val fragment: HomeFragment) : OnGuideChangedListener {
    override fun onShowed(controller: Controller?) = Unit

    override fun onRemoved(controller: Controller?) = Unit
}
