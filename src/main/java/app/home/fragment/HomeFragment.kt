/*
 * Drives the home screen: a game pager, a region selector, a cleaner tube and boost controls whose
 * layout moves between an idle and a boosting arrangement. The fragment receives BoostCallbacks
 * and moves its views with property animators. postBoosting, onDurationSet, onBoostCancelled and
 * onRetry each apply or reverse part of that transition. Shared state lives in an activity-scoped
 * HomeViewModel, in BoostRecord and in ProtoFlows streams. onViewCreated observes these with the
 * view lifecycle, so refreshGames and showRegion run again as the data changes, and NewbieGuide
 * overlays highlight controls once the layout exists.
 */
package app.home.fragment

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.gamebooster.cyvolio.GlobalProvider
import com.miderex.gamebooster.location.activity.LocationActivity
import com.miderex.gamebooster.widget.OkHomeAnimationView
import com.miderex.gamebooster.widget.ShapeImageView
import com.miderex.gamebooster.widget.cleaner.CleanTubeAnimationView
import com.miderex.gamebooster.widget.cleaner.IndexCleanTubeAnimationView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import app.gameicon.GamesCoverAdapter
import app.home.HomeViewModel
import app.home.changeServerCoroutine
import app.dialog.stylish.StylishDialog
import app.base.ManagerFragment
import app.booster.BoosterManager
import app.booster.BoosterMonitor
import app.booster.CleanTools
import app.booster.BoostCallbacks
import app.common.AppUtils
import app.common.GamePackages
import app.datasource.MemStore
import app.datasource.DeviceParams
import app.datasource.Quad
import app.datasource.preference.keys.PreferencesKeys
import app.firebase.FirebaseRepository
import app.flows.update.ProtoFlows
import app.image.CountryFlagIcons
import com.bumptech.glide.Glide
import app.ads.AdsRepository
import app.config.writer.PubgTool
import unnamed.HomeActionClickListener
import app.home.anim.pager.PagerPageTransformer
import app.cache.SvgaParserHolder
import app.system.memory.MemoryInfoUtils
import app.disconnect.BoostRecord
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description: Home page provider, Home tab, control the home page module
 */
class HomeFragment : ManagerFragment(), BoostCallbacks {
    /**
     * Holds the layout inflated in onCreateView; the other methods reach the same tree through
     * view.
     */
    private var rootView: View? = null

    /**
     * Registered in onCreate. onRegionClick launches LocationActivity through it, so the result
     * comes back to the handler registered there.
     */
    var activityLauncher: ActivityResultLauncher<Intent>? = null

    companion object {
        const val requestCode = 0
    }


    /**
     * SVGA animation that onProgressUpdate sets on both dot views. It is public, so code outside
     * this class can assign it.
     */
    var dotVideoItem: SVGAVideoEntity? = null

    /**
     * Created by refreshGames on its first call, then reused and updated through DiffUtil.
     */
    var gameAdapter: GamesCoverAdapter? = null
    /**
     * Created on the first viewModel call and scoped to the host activity through
     * FragmentViewModelOwner. It is not tied to this fragment's lifecycle.
     */
    private val viewModelDelegate =
        createViewModelLazy(HomeViewModel::class, FragmentViewModelOwner(this)) { manager }
    /**
     * Applied to every page indicator except the one for the current pager item, which keeps the
     * drawable's own colour.
     */
    val indicatorTint = ColorStateList.valueOf(Color.parseColor("#FF5E4F9F"))

    /**
     * Each read goes through the lazy delegate. The first read must happen while the fragment is
     * attached, because FragmentViewModelOwner calls requireActivity.
     */
    val viewModel: HomeViewModel
        get() = viewModelDelegate.value

    /**
     * These three sizes are read from dimension resources in onViewCreated and are 0 before that.
     * They are the translation targets for the bottom buttons and the side modules.
     */
    private var bottomActionHeightIndent: Float = 0f
    private var bottomActionHeight: Float = 0f
    private var moduleWidth: Float = 0f

    /**
     * Read by the onboarding guide's onRemoved handler to choose packages to whitelist; nothing in
     * this class fills it.
     */
    var games = mutableListOf<AppProto>()

    /**
     * Flipped once by compareAndSet in postBoosting, so the tool guide is attempted at most once
     * per fragment instance.
     */
    val guideShown = AtomicBoolean(false)
    val guideRequested = AtomicBoolean(false)

    private val connectingAnim = ObjectAnimator.ofFloat(0f, 1f).setDuration(200)

    private val argbEvaluator = ArgbEvaluator()

    /**
     * registerForActivityResult has to be called here, before the fragment reaches STARTED,
     * otherwise the call throws. The callback acts only on RESULT_OK together with one of two
     * intent actions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                if (it.data?.action == "change_server") {
                    // change server
                    val vm = viewModel
                    AdsRepository.getInstance().wakeup()
                    // The view model is read on the main thread before launching. GlobalScope
                    // keeps changeServerCoroutine running even after this fragment or the view
                    // model's scope ends.
                    GlobalScope.launch(Dispatchers.Main) {
                        vm.changeServerCoroutine()
                    }
                } else if (it.data?.action == "tutorial") {
                    // The tutorial coroutine runs in viewModelScope, which lasts as long as the
                    // activity-scoped view model rather than this fragment.
                    val vm = viewModel
                    vm.viewModelScope.launch {
                        OnCreateCoroutine(OnCreateWrapper(this@HomeFragment)).run()
                    }
                }
            }
        }
        // Logs a home event with source 2 on each creation; the safe call skips logging while
        // analytics is null.
        FirebaseRepository.instance.analytics?.logEvent(
            "home",
            Bundle().apply { putInt("source", 2) })

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        return rootView
    }

    /**
     * Moves the bottom buttons into their boosting position, with a 2200 ms start delay on their
     * animations.
     */
    override fun onBoostFinished() {
        postBoosting(2200)
    }

    override fun onCleanFinished() {
        AdsRepository.getInstance().showInterstitialAd(1, requireActivity(), null)
    }

    /**
     * The notice event is logged before the mode check. The server list opens, and its analytics
     * event is logged, only in connectionMode 0. boostIfIdle receives the launch as a callback, so
     * the view model decides when it runs.
     */
    fun onRegionClick() {
        logNoticeClick(1)
        if (viewModel.connectionMode != 0) return
        viewModel.boostIfIdle(requireContext()) {
            activityLauncher?.launch(Intent(context, LocationActivity::class.java))
        }
        FirebaseRepository.instance.analytics?.logEvent(
            "home_server_list",
            Bundle().apply { putInt("source", 3) })
    }

    /**
     * Slides the cleaner tube to a 20 dp offset after a 200 ms delay, the idle position that
     * onDurationSet later overrides with 100 dp. It also hides the open_cyvolio button.
     */
    fun startCleanerTubeAnimation() {
        view?.findViewById<LinearLayout>(R.id.index_home_cleaner_tube_layout)
            ?.animate()
            ?.translationX(with(AppUtils) { (20f).dpToPixel() })
            ?.setStartDelay(200)
            ?.setDuration(200)
            ?.start()
        // The memory reading runs inside a coroutine. If the view is gone by the time it runs, the
        // safe calls skip the update.
        viewModel.viewModelScope.launch {
            view?.findViewById<IndexCleanTubeAnimationView>(R.id.index_home_cleaner_tube_animation)?.let {
                it.setProgress(CleanTools.getCurrentMemInfo())
            }
        }
        view?.findViewById<AppCompatImageView>(R.id.open_cyvolio)?.isVisible = false
    }

    /**
     * Chooses the region by mode. In mode 0 it uses the selected region, falling back to
     * MemStore.defaultRegion; in mode 1 it uses MemStore.currentRegion. In any other mode there is
     * no region, so nothing is logged. switch is passed through unchanged as the event's switch
     * value.
     */
    fun logNoticeClick(switch: Int) {
        var region: RegionItemProto? = null
        if (viewModel.connectionMode == 0) {
            region = viewModel.selectedRegion
            if (region == null) {
                region = MemStore.defaultRegion
            }
        } else if (viewModel.connectionMode == 1) {
            region = MemStore.currentRegion
        }
        if (region == null) return
        var pingAndDropRate = BoosterMonitor.getPingAndDropRate()
        // In mode 1 the monitor reading is replaced by a random latency from 100 to 149 and a drop
        // rate of 0.
        if (viewModel.connectionMode == 1) {
            pingAndDropRate = Pair(Random.nextInt(50) + 100, 0f)
        }
        val ping = pingAndDropRate.first
        val dropRate = pingAndDropRate.second
        // The event is logged only when both values exist. The drop rate is scaled to percent, so
        // 0.03 is logged as 3.0.
        if (ping == null || dropRate == null) return
        val city = region.city
        val bundle = Bundle()
        bundle.putInt("switch", switch)
        bundle.putFloat("package", dropRate * 100)
        bundle.putFloat("latency", ping.toFloat())
        bundle.putString("city", city)
        bundle.putString("mcc", DeviceParams.mcc)
        FirebaseRepository.instance.analytics?.logEvent(
            "notice_click",
            bundle
        )
    }

    /**
     * Puts the screen into its boosting layout. Both bottom buttons slide to
     * bottomActionHeightIndent after startDelay, the ping and loss labels replace the dot
     * animations, BoostRecord keeps the best readings and the memory label is updated. boostSource
     * receives a four-value Quad carrying the selected game's index, or 0 when no game is
     * selected.
     */
    fun postBoosting(startDelay: Long) {
        view?.findViewById<ShapeImageView>(R.id.siv_stop_boost)
            ?.animate()
            ?.translationY(bottomActionHeightIndent)
            ?.setStartDelay(startDelay)
            ?.setDuration(200)
            ?.start()
        view?.findViewById<ShapeImageView>(R.id.siv_launch_game)
            ?.animate()
            ?.translationY(bottomActionHeightIndent)
            ?.setStartDelay(startDelay)
            ?.setDuration(200)
            ?.start()

        viewModel.boostSource.postValue(
            Quad(viewModel.selectedGame.value?.index ?: 0, 300L, startDelay, 2)
        )
        view?.findViewById<TextView>(R.id.tv_ping_content)?.isVisible = true
        view?.findViewById<TextView>(R.id.tv_packet_loss_content)?.isVisible = true

        view?.findViewById<SVGAImageView>(R.id.siv_dot1)?.stopAnimation(false)
        view?.findViewById<SVGAImageView>(R.id.siv_dot2)?.stopAnimation(false)
        view?.findViewById<ImageView>(R.id.siv_dot1)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.siv_dot2)?.visibility = View.GONE
        // Applies the same mode-1 substitution as logNoticeClick. Here a missing ping also becomes
        // a random 100 to 149, and a missing drop rate is shown as 0%.
        var pingAndDropRate = BoosterMonitor.getPingAndDropRate()
        if (viewModel.connectionMode == 1) {
            pingAndDropRate = Pair(Random.nextInt(50) + 100, 0f)
        }
        val ping = "${pingAndDropRate.first ?: (Random.nextInt(50) + 100)}ms"
        // The drop rate is truncated, not rounded: 0.037 becomes 3.7 and then "3%".
        val dropRate = pingAndDropRate.second?.let { "${(it * 100).toInt()}%" } ?: "0%"
        view?.findViewById<TextView>(R.id.tv_ping_content)?.text = ping
        view?.findViewById<TextView>(R.id.tv_packet_loss_content)?.text = dropRate
        //记录最小值
        BoostRecord.instance.apply {
            // Values are stored as display strings, so each comparison strips the unit and parses
            // an Int. With "120ms" stored, a new "105ms" gives 105 < 120 and replaces it, while a
            // new "130ms" leaves it unchanged. A stored string that is not a plain number followed
            // by the unit makes toInt throw.
            if (TextUtils.isEmpty(this.latency)) {
                this.latency = ping
            } else {
                val intPing = if (this.latency == null) 0
                else (this.latency!!.replace("ms", "").toInt())
                val currentPing = ping.replace("ms", "").toInt()
                if (currentPing < intPing) {
                    this.latency = ping
                }
            }
            // Packet loss follows the same rule: with "5%" stored, a new "2%" replaces it.
            if (TextUtils.isEmpty(this.packetLoss)) {
                this.packetLoss = dropRate
            } else {
                val percent = if (this.packetLoss == null) 0
                else (this.packetLoss!!.replace("%", "").toInt())
                val len = dropRate.replace("%", "").toInt()
                if (len < percent) {
                    this.packetLoss = dropRate
                }
            }
        }
        // viewModelScope outlives this fragment's view. For that reason the guide path checks
        // isAdded and isFinishing before calling requireActivity, which throws when the fragment
        // is detached.
        viewModel.viewModelScope.launch {
            val memoryInfo = CleanTools.getCurrentMemInfo()
            showMemoryInfo(memoryInfo)
            if (PreferencesKeys.isFirstInAppHomeFloatWindow()) {
                // Only the first call gets past this point. Every later call returns here, even if
                // that first attempt showed nothing because the checks below failed.
                if (!guideShown.compareAndSet(false, true)) return@launch
                if (isAdded) {
                    val hostActivity = requireActivity()
                    if (!hostActivity.isFinishing) {
                        // The guide highlights icon_tool. ToolGuideListener and ToolLayoutAligner
                        // receive this fragment.
                        NewbieGuide.with(this@HomeFragment)
                            .setLabel("showGuideView2")
                            .alwaysShow(true)
                            .anchor(activity?.window?.decorView)
                            .setOnGuideChangedListener(ToolGuideListener(this@HomeFragment))
                            .addGuidePage(
                                GuidePage.newInstance()
                                    .addHighLight(view?.findViewById<AppCompatImageView>(R.id.icon_tool))
                                    .setLayoutRes(R.layout.layer_frends_for_floatwindow_home)
                                    .setOnLayoutInflatedListener(ToolLayoutAligner(this@HomeFragment))
                            )
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the pager and its indicator row from listData. When there are fewer than 10 games,
     * one extra entry copied from viewModel.noneGame is appended. For example, 3 games give 4
     * entries.
     */
    fun refreshGames(listData: List<AppProto>) {
        val list = mutableListOf<AppProto>()
        list.addAll(listData)
        if (listData.size < 10) {
            list.add(AppProto.newBuilder(viewModel.noneGame).build())
        }

        val selected: LiveData<AppProto> = viewModel.selectedGame

        // Each entry is rebuilt with its position as index and isSelected set by matching its
        // packageName against the selected game. mapIndexed produces a new list before list is
        // cleared, so refilling list from this works.
        list.mapIndexed { index, game ->
            val isSelected = game.packageName == selected.value?.packageName
            game.toBuilder()
                .setIsSelected(isSelected)
                .setIndex(index)
                .build()
        }.run {
            list.clear()
            list.addAll(this)
        }

        // isSame is true only when both lists have the same size and the same packageName at every
        // position; changes in other fields, such as isSelected, do not count. viewModel.games is
        // replaced in either case.
        val oldList = viewModel.games
        var isSame = false
        if (list.size == oldList.size) {
            var changed = false
            list.forEachIndexed { index, game ->
                val old = oldList.getOrNull(index)
                if (old == null || old.packageName != game.packageName) {
                    changed = true
                }
            }
            isSame = !changed
        }
        viewModel.games.clear()
        viewModel.games.addAll(list)


        // The adapter is created on the first call. After that, only a change in package order or
        // count reaches the DiffUtil branch.
        if (!isSame || gameAdapter == null) {
            gameAdapter.let { adapter ->
                if (adapter == null) {
                    gameAdapter = GamesCoverAdapter(
                        requireContext(),
                        list,
                        viewModel,
                        this
                    )
                    view?.findViewById<ViewPager2>(R.id.vp_games)?.adapter = gameAdapter
                } else {
                    if (list.isNotEmpty()) {
                        // The diff is computed against the adapter's current list before that list
                        // is replaced, and the updates are dispatched afterwards, so the adapter
                        // already holds the new data when notified.
                        val diffCallback = GamesCoverAdapter.GamesDiffCallback(adapter.games, list)
                        val diffResult = DiffUtil.calculateDiff(diffCallback, true)
                        adapter.games.clear()
                        adapter.games.addAll(list)
                        diffResult.dispatchUpdatesTo(adapter)
                    }
                    // The pager jumps to the first page without animation. PagerAdvanceRunnable is
                    // posted to the main looper, so it runs on a later main-thread turn, after
                    // this method returns.
                    view?.findViewById<ViewPager2>(R.id.vp_games)?.setCurrentItem(0, false)
                    Handler(Looper.getMainLooper()).post(PagerAdvanceRunnable(this))
                }
                // With at most one entry, the open_cyvolio button is hidden.
                if (list.size <= 1) {
                    view!!.findViewById<AppCompatImageView>(R.id.open_cyvolio)!!.isVisible = false
                }
            }
        }
        // The non-null assertions from here on require the fragment's view to exist when this
        // runs. The indicator row is emptied and rebuilt on every call.
        view!!.findViewById<LinearLayout>(R.id.ll_games_indicator)!!.isVisible = true

        view!!.findViewById<LinearLayout>(R.id.ll_games_indicator)!!.removeAllViews()

        // Dots are added only when there are at least two entries, one per entry. currentItem is
        // read once, so every click listener receives that same value.
        if (list.size > 1) {
            val currentItem =
                view!!.findViewById<ViewPager2>(R.id.vp_games)!!.currentItem
            list.forEachIndexed { i, game ->
                val imageView = AppCompatImageView(requireContext(), null)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                imageView.layoutParams = lp
                imageView.setImageResource(R.drawable.ic_home_game_indicator)
                if (currentItem != i) {
                    imageView.imageTintList = indicatorTint
                }
                imageView.setOnClickListener(IndicatorClickListener(this, currentItem))
                view!!.findViewById<LinearLayout>(R.id.ll_games_indicator)!!.addView(imageView)
                view?.findViewById<LinearLayout>(R.id.ll_games_indicator)?.requestLayout()
            }
        }

        // The boost button is enabled only when listData has games and the selected game's name
        // differs from the localized none title. A null selection also enables it, because null
        // never equals that string.
        var hasGame = false
        if (listData.isNotEmpty()) {
            val game = viewModel.selectedGame.value
            hasGame = game?.name != getString(R.string.home_title_none)
        }
        view!!.findViewById<ShapeImageView>(R.id.siv_boost_now)!!.isEnabled = hasGame
        if (listData.isEmpty()) {
            view?.findViewById<TextView>(R.id.tv_home_tips)?.isVisible = true
            view?.findViewById<TextView>(R.id.tv_home_tips)?.text =
                getString(R.string.home_add_game)
            view?.findViewById<TextView>(R.id.tv_home_game_name)?.text =
                getString(R.string.home_title_none)
        } else {
            view?.findViewById<TextView>(R.id.tv_home_tips)?.isVisible = false
        }
    }

    /**
     * Shows a three-page onboarding guide: the add-game and games icons, then the mode switch,
     * then the boost button. Before that, the RAM totals are logged as text, with empty strings
     * when MemoryInfoUtils returns null. Nothing happens if the fragment is detached or its
     * activity is finishing.
     */
    fun showGuideViews() {
        if (isAdded) {
            val hostActivity = requireActivity()
            if (!hostActivity.isFinishing) {
                val p = MemoryInfoUtils.getTotalMemoryText(requireContext()) ?: ""
                val u = MemoryInfoUtils.getMemoryUsageText(requireContext()) ?: ""
                FirebaseRepository.instance.analytics?.logEvent("ram",
                    Bundle().apply {
                        putString("total", p)
                        putString("used", u)
                    }
                )
                NewbieGuide.with(activity)
                    .setLabel("showGuideView")
                    .alwaysShow(true)
                    .anchor(activity?.window?.decorView)
                    .setOnGuideChangedListener(object : OnGuideChangedListener {
                        // icon_add_game is shown only while the guide is displayed; onRemoved
                        // hides it again.
                        override fun onShowed(controller: Controller?) {
                            view?.findViewById<AppCompatImageView>(R.id.icon_add_game)?.visibility =
                                View.VISIBLE
                        }

                        override fun onRemoved(controller: Controller?) {
                            view?.findViewById<AppCompatImageView>(R.id.icon_add_game)?.visibility =
                                View.GONE
                            // After the guide closes, at most 5 entries of games whose package
                            // appears in GamePackages.gamePackages are passed to
                            // addWhitelistPackage, in list order. If entries 1, 4, 6, 7, 9 and 12
                            // all match, the first five are added and entry 12 is skipped. count
                            // grows only on a match, so non-matching entries do not use up the
                            // limit.
                            if (games.size > 0) {
                                val whiteCount = 5
                                var count = 0
                                games.indices.forEach { i ->
                                    if (count < whiteCount) {
                                        val packageName =
                                            games[i].packageName
                                        if (GamePackages.gamePackages.firstOrNull { it == packageName } != null) {
                                            val playLists = games.toMutableList()
                                            playLists[i] = games[i].toBuilder()
                                                .setInPlayList(true)
                                                .build()
                                            ProtoFlows.addWhitelistPackage(
                                                games[i].packageName,
                                                true
                                            )
                                            ++count
                                        }
                                    }
                                }
                                // The pager is then refreshed with the entries of games that
                                // already have inPlayList set.
                                refreshGames(games.filter { it.inPlayList })
                            }
                        }
                    })
                    .addGuidePage(GuidePage.newInstance()
                        .addHighLight(view?.findViewById<AppCompatImageView>(R.id.icon_add_game))
                        .addHighLight(view?.findViewById<AppCompatImageView>(R.id.iv_games))
                        .setLayoutRes(R.layout.layer_frends_for_add_game)
                        .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                            // Places the hint just below the highlighted icon: translationY is the
                            // icon's top on screen plus its height. An icon at y 600 with height
                            // 120 puts the hint at 720. The hint text is set even when the icon is
                            // missing.
                            override fun onLayoutInflated(layer: View?, controller: Controller?) {
                                val hintLayer = layer?.findViewById<LinearLayout>(R.id.text_layout)
                                val hintText = layer?.findViewById<TextView>(R.id.text)
                                if (view?.findViewById<AppCompatImageView>(R.id.iv_games) != null) {
                                    val location = IntArray(2)
                                    view?.findViewById<AppCompatImageView>(R.id.iv_games)
                                        ?.getLocationOnScreen(location)
                                    if (hintLayer != null) {
                                        val targetView =
                                            view!!.findViewById<AppCompatImageView>(R.id.iv_games)!!
                                        hintLayer.translationY =
                                            location[1].toFloat() + targetView.height
                                    }
                                }
                                hintText?.text = getString(R.string.add_your_game_here)
                            }
                        }))
                    .addGuidePage(GuidePage.newInstance()
                        .addHighLight(view?.findViewById<LinearLayout>(R.id.home_model_swicth))
                        .setLayoutRes(R.layout.layer_frends_for_boos_model)
                        .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                            // Uses the same placement rule as the first page, anchored to the mode
                            // switch.
                            override fun onLayoutInflated(layer: View?, controller: Controller?) {
                                val hintLayer = layer?.findViewById<LinearLayout>(R.id.text_layout)
                                if (view?.findViewById<LinearLayout>(R.id.home_model_swicth) != null) {
                                    val location = IntArray(2)
                                    view?.findViewById<LinearLayout>(R.id.home_model_swicth)
                                        ?.getLocationOnScreen(location)
                                    if (hintLayer != null) {
                                        val targetView =
                                            view!!.findViewById<LinearLayout>(R.id.home_model_swicth)!!
                                        hintLayer.translationY =
                                            location[1].toFloat() + targetView.height
                                    }
                                }
                            }
                        }))
                    .addGuidePage(GuidePage.newInstance()
                        .addHighLight(view?.findViewById<ShapeImageView>(R.id.siv_boost_now))
                        .setLayoutRes(R.layout.layer_frends_for_boos_start)
                        .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                            // Here the hint sits 250 dp above the boost button's top edge rather
                            // than below it.
                            override fun onLayoutInflated(layer: View?, controller: Controller?) {
                                val hintLayer = layer?.findViewById<LinearLayout>(R.id.text_layout)
                                if (view?.findViewById<ShapeImageView>(R.id.siv_boost_now) != null) {
                                    val location = IntArray(2)
                                    view?.findViewById<ShapeImageView>(R.id.siv_boost_now)
                                        ?.getLocationOnScreen(location)
                                    if (hintLayer != null) {
                                        hintLayer.translationY =
                                            location[1] - with(AppUtils) { (250f).dpToPixel() }
                                    }
                                }
                            }
                        }))
                    .show()
            }
        }
    }

    /**
     * Derives viewModel.state from the region's nation text: 1 when it equals the localized
     * auto-select label, 2 for the no-select label, 3 otherwise. The state is stored even when the
     * method returns early.
     */
    fun showRegion(region: RegionItemProto) {
        val flag = CountryFlagIcons.FLAG_BY_COUNTRY[region.abbreviation]
        val isAuto = region.nation == getString(R.string.home_auto_select)
        val isNone = region.nation == getString(R.string.home_no_select)
        if (isAuto) {
            viewModel.state = 1
        } else if (isNone) {
            viewModel.state = 2
        } else {
            viewModel.state = 3
        }
        // Mode 0 ignores the no-select region and mode 1 ignores any real region. In both cases
        // the icon, the label and BoostRecord stay as they were.
        if (viewModel.connectionMode == 0 && isNone) return
        if (viewModel.connectionMode == 1 && !isNone) return
        val request = Glide.with(view?.findViewById<AppCompatImageView>(R.id.iv_home_region)!!)
        // Auto keeps the recommended icon and none uses the local-network icon. Any other region
        // uses its flag, falling back to the recommended icon when its abbreviation has no entry.
        var iconRes = R.mipmap.ic_location_recommended
        if (!isAuto) {
            if (isNone) {
                iconRes = R.mipmap.ic_local_network
            } else if (flag != null) {
                iconRes = flag
            }
        }
        val drawableRequest = request.load(iconRes)
        drawableRequest.listener(object : RequestListener<Drawable> {
            // Sets the image view's constraint ratio from the drawable's intrinsic size, so 48 by
            // 32 becomes "48:32", then sets the drawable directly. Returning true tells Glide the
            // event is handled, so it does not also deliver the resource to the target.
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                val width = resource?.intrinsicWidth ?: 1
                val height = resource?.intrinsicHeight ?: 1
                val layoutParams = view?.findViewById<AppCompatImageView>(R.id.iv_home_region)
                    ?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.dimensionRatio = "$width:$height"
                view?.findViewById<AppCompatImageView>(R.id.iv_home_region)?.setImageDrawable(resource)
                return true
            }

            // Returning true consumes failures as well, so the target's own failure handling is
            // skipped.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return true
            }
        })
        drawableRequest.into(view?.findViewById<AppCompatImageView>(R.id.iv_home_region)!!)
        view?.findViewById<TextView>(R.id.tv_home_region_name)?.text = region.nation
        view?.findViewById<TextView>(R.id.tv_home_region_name)?.setTextColor(
            if (isNone) Color.parseColor("#CBBFFF") else Color.parseColor("#ffffff")
        )
        view?.findViewById<AppCompatImageView>(R.id.iv_home_region_arrow)?.visibility =
            if (isNone) View.INVISIBLE else View.VISIBLE
        // BoostRecord keeps the last shown region. Its flag is overwritten only when one was
        // found, so an unknown abbreviation keeps the previous flag.
        val record = BoostRecord.instance
        record.countryCode = region.abbreviation
        if (flag != null) {
            record.countryFlag = flag
        }
        record.countryType = viewModel.state
        // The connection mode is stored as its decimal string, such as "0" or "1", under
        // BOOSTER_MODE_KEY.
        GlobalProvider.instance.put(
            requireContext(),
            GlobalProvider.BOOSTER_MODE_KEY,
            "" + viewModel.connectionMode
        )
        if (isNone) {
            view?.findViewById<TextView>(R.id.model_name)?.text = getString(R.string.standard_mode)
        } else {
            view?.findViewById<TextView>(R.id.model_name)?.text = getString(R.string.ultra_mode)
        }
    }

    /**
     * Registers the two animation views as booster callbacks, reads the layout sizes, places the
     * side modules off to the sides, attaches click handlers and starts observers. The observers
     * are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BoosterManager.instance.addCallback(view.findViewById<OkHomeAnimationView>(R.id.hav_start_boost))
        BoosterManager.instance.addCallback(view.findViewById<CleanTubeAnimationView>(R.id.cv_home_cleaner_tube_animation))
        bottomActionHeight = resources.getDimension(R.dimen.home_bottom_action_height)
        bottomActionHeightIndent = resources.getDimension(R.dimen.home_bottom_action_height_indent)
        moduleWidth = MemStore.context.resources.getDimension(R.dimen.home_module_width)

        // The listener removes itself before acting, so connecting is set to true once, after the
        // first layout pass, and not on every later layout.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewModel.connecting.value = true
            }
        })

        // The side modules start one moduleWidth out to the left and right. onDurationSet slides
        // them to 0 and onBoostCancelled returns them here.
        view.findViewById<View>(R.id.cl_home_left_module)?.translationX = -moduleWidth
        view.findViewById<View>(R.id.cl_home_right_module)?.translationX = moduleWidth

        view.findViewById<ShapeImageView>(R.id.siv_stop_boost)?.setOnClickListener(
            StopDialogClickListener(this)
        )
        view.findViewById<ShapeImageView>(R.id.siv_launch_game)?.setOnClickListener(
            HomeActionClickListener(3, this)
        )
        view.findViewById<ShapeImageView>(R.id.siv_boost_now)?.setOnClickListener(
            HomeActionClickListener(4, this)
        )
        view.findViewById<ConstraintLayout>(R.id.cl_booster_region)?.setOnClickListener(
            ServerListClickListener(this)
        )
        view.findViewById<AppCompatImageView>(R.id.iv_settings)?.setOnClickListener(
            SettingsClickListener(this)
        )
        view.findViewById<AppCompatImageView>(R.id.iv_games)?.setOnClickListener(
            HomeActionClickListener(5, this)
        )
        view.findViewById<ViewPager2>(R.id.vp_games)?.registerOnPageChangeCallback(HomePageChangeCallback(this))
        view.findViewById<ViewPager2>(R.id.vp_games)?.setPageTransformer(PagerPageTransformer(viewModel))

        // Pads the pager's inner RecyclerView so one illustration sits centred. On a 1080 px
        // screen with a 600 px illustration, each side gets 240 px. clipToPadding false lets
        // neighbouring pages draw into that padding. The cast assumes the pager's first child is
        // its RecyclerView.
        view.findViewById<ViewPager2>(R.id.vp_games)?.let { vp ->
            val recycleView = vp.getChildAt(0) as RecyclerView
            val resources = MemStore.context.resources
            val illustrationWidth = MemStore.context.resources.getDimension(R.dimen.home_booster_game_illustration_width)
            val padding = ((resources.displayMetrics.widthPixels - illustrationWidth) / 2.0f).toInt()
            recycleView.setPadding(
                padding,
                0,
                padding,
                0
            )
            recycleView.clipToPadding = false
        }

        // Decodes the dot animation from assets; the result goes to VideoListener.
        SvgaParserHolder.getParser().decodeFromAssets("dot.svga", VideoListener(this@HomeFragment))

        view.findViewById<SwitchCompat>(R.id.global_switch)?.setOnClickListener(
            HomeActionClickListener(0, this)
        )
        view.findViewById<LinearLayout>(R.id.home_model_swicth)?.setOnClickListener(
            HomeActionClickListener(1, this)
        )
        view.findViewById<CleanTubeAnimationView>(R.id.cv_home_cleaner_tube_animation)?.setOnClickListener(
            CleanButtonClickListener(this)
        )
        view.findViewById<AppCompatImageView>(R.id.open_cyvolio)?.setOnClickListener(
            CyvoLioClickListener(this)
        )
        view.findViewById<IndexCleanTubeAnimationView>(R.id.index_home_cleaner_tube_animation)?.setOnClickListener(
            CleanClickListener(this)
        )
        view.findViewById<AppCompatImageView>(R.id.ic_record)?.setOnClickListener(
            HomeActionClickListener(2, this)
        )


        // Runs on every view creation, so the tube starts again from its 20 dp idle offset.
        startCleanerTubeAnimation()

        // Server fetching runs in viewModelScope, so destroying this view does not cancel it.
        viewModel.viewModelScope.launch {
            FetchServerCoroutine().run()
        }

        // Every observer below uses viewLifecycleOwner. A recreated view registers a fresh set,
        // and the old set is removed along with the old view.
        ProtoFlows.appListFlow.asLiveData().observe(viewLifecycleOwner, ListObserver.instance)

        viewModel.boosting.observe(viewLifecycleOwner, ToggleVisibilityObserver(this))
        viewModel.stopping.observe(viewLifecycleOwner, ConditionalDisconnectObserver(this))

        BoosterManager.instance.eventLiveData.observe(viewLifecycleOwner, StatusEventObserver(this))

        ProtoFlows.gameWithInfoFlow.asLiveData().observe(viewLifecycleOwner, HomeListObserver(this))

        ProtoFlows.regionItemFlow.asLiveData().observe(viewLifecycleOwner, RegionSelectObserver(this))

        PreferencesKeys.upgradeInfo.asLiveData().observe(viewLifecycleOwner, UpgradeInfoObserver(this))

        PreferencesKeys.isUpgradeNoticeShown.asLiveData().observe(viewLifecycleOwner, GlobalSwitchObserver(this))

        BoosterManager.instance.bytesLiveData.observe(viewLifecycleOwner, StopBoostAnalyticsObserver(this))

        viewModel.connecting.observe(viewLifecycleOwner, CleanedObserver(this))

        ProtoFlows.appListFlow.asLiveData().observe(viewLifecycleOwner, Observer { })

        view.findViewById<AppCompatImageView>(R.id.icon_tool)?.setOnClickListener(
            GameToolClickListener(this)
        )
    }

    /**
     * postValue may be called from any thread. If several values are posted before the main thread
     * runs, only the last is delivered. The fourth value is 3 when testing and 1 otherwise, and
     * the game index falls back to 0.
     */
    fun setBoostProgress(duration: Long, startDelay: Long, testing: Boolean) {
        val game = viewModel.selectedGame.value
        viewModel.boostSource.postValue(
            Quad(
                game?.index ?: 0,
                duration,
                startDelay,
                if (testing) 3 else 1
            )
        )
    }

    /**
     * Starts the boosting transition over duration ms. It fades the indicator, brings both side
     * modules to 0 after 200 ms, grows the game frame to 1.2 while fading it out, and pushes the
     * cleaner tube to 100 dp.
     */
    override fun onDurationSet(duration: Long) {
        view?.findViewById<LinearLayout>(R.id.ll_games_indicator)?.
        animate()?.
        alpha(0f)?.
        setDuration(duration)?.
        start()
        // Stop and launch are placed at bottomActionHeight at once, not animated; postBoosting
        // later animates them to bottomActionHeightIndent. Boost-now slides to the same offset
        // over duration.
        view?.findViewById<ShapeImageView>(R.id.siv_stop_boost)?.translationY = bottomActionHeight
        view?.findViewById<ShapeImageView>(R.id.siv_launch_game)?.translationY = bottomActionHeight
        view?.findViewById<ShapeImageView>(R.id.siv_boost_now)?.animate()?.
        translationY(bottomActionHeight)?.
        setDuration(duration)?.
        start()

        view?.findViewById<View>(R.id.cl_home_left_module)?.animate()?.
        translationX(0f)?.setStartDelay(200)?.
        setDuration(duration)?.
        start()
        view?.findViewById<View>(R.id.cl_home_right_module)?.animate()?.
        translationX(0f)?.setStartDelay(200)?.
        setDuration(duration)?.
        start()
        view?.findViewById<View>(R.id.cl_home_game_frame)?.animate()?.
        scaleX(1.2f)?.scaleY(1.2f)?.alpha(0f)?.setStartDelay(0)?.
        setDuration(duration)?.
        start()
        setBoostProgress(
            duration,
            0,
            false
        )
        view?.findViewById<TextView>(R.id.tv_home_tips)?.background = null
        view?.findViewById<TextView>(R.id.tv_home_tips)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.index_home_cleaner_tube_layout)
            ?.animate()
            ?.translationX(with(AppUtils) { (100f).dpToPixel() })
            ?.setDuration(duration)
            ?.start()
    }

    /**
     * Reverses onDurationSet within 250 to 300 ms. The indicator is restored at once, stop and
     * launch go back down to bottomActionHeight, boost-now returns to 0, the modules return to
     * plus or minus moduleWidth, and the game frame returns to full size after 200 ms.
     * onResultShown, onAdLoaded, onBoostStopped and setLoading(false) all run this first.
     */
    override fun onBoostCancelled() {
        // Cancelling first stops a running fade, so it cannot overwrite the alpha set on the next
        // line.
        view?.findViewById<LinearLayout>(R.id.ll_games_indicator)?.animate()?.cancel()
        view?.findViewById<LinearLayout>(R.id.ll_games_indicator)?.alpha = 1f
        view?.findViewById<ShapeImageView>(R.id.siv_stop_boost)?.animate()?.
        translationY(bottomActionHeight)?.setStartDelay(0)?.
        setDuration(300)?.
        start()
        view?.findViewById<ShapeImageView>(R.id.siv_launch_game)?.animate()?.
        translationY(bottomActionHeight)?.setStartDelay(0)?.
        setDuration(300)?.
        start()
        view?.findViewById<ShapeImageView>(R.id.siv_boost_now)?.animate()?.
        translationY(0f)?.setStartDelay(0)?.
        setDuration(300)?.
        start()
        view?.findViewById<View>(R.id.cl_home_left_module)?.animate()?.
        translationX(-moduleWidth)?.setStartDelay(0)?.
        setDuration(250)?.
        start()
        view?.findViewById<View>(R.id.cl_home_right_module)?.animate()?.
        translationX(moduleWidth)?.setStartDelay(0)?.
        setDuration(250)?.
        start()
        view?.findViewById<View>(R.id.cl_home_game_frame)?.animate()?.
        scaleX(1.0f)?.scaleY(1.0f)?.alpha(1f)?.setStartDelay(200)?.
        setDuration(250)?.
        start()
        setBoostProgress(
            250,
            200,
            true
        )
        // The scroll hints and halos are hidden outright; onRetry turns the halos back on.
        view?.findViewById<AppCompatImageView>(R.id.iv_home_scroll_left1)?.alpha = 0f
        view?.findViewById<AppCompatImageView>(R.id.iv_home_scroll_left2)?.alpha = 0f
        view?.findViewById<AppCompatImageView>(R.id.iv_home_scroll_right1)?.alpha = 0f
        view?.findViewById<AppCompatImageView>(R.id.iv_home_scroll_right2)?.alpha = 0f
        view?.findViewById<AppCompatImageView>(R.id.iv_home_left_module_halo)?.alpha = 0f
        view?.findViewById<AppCompatImageView>(R.id.iv_home_right_module_halo)?.alpha = 0f
        startCleanerTubeAnimation()
    }

    override fun onCleanStarted() {

    }

    /**
     * INVISIBLE keeps the ping and loss labels' space in the layout while the dots play in their
     * place; postBoosting swaps them back.
     */
    override fun onProgressUpdate(millis: Long) {
        view?.findViewById<TextView>(R.id.tv_ping_content)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.tv_packet_loss_content)?.visibility = View.INVISIBLE

        view?.findViewById<SVGAImageView>(R.id.siv_dot1)?.isVisible = true
        view?.findViewById<SVGAImageView>(R.id.siv_dot2)?.isVisible = true

        view?.findViewById<SVGAImageView>(R.id.siv_dot1)?.setVideoItem(dotVideoItem)
        view?.findViewById<SVGAImageView>(R.id.siv_dot1)?.startAnimation()

        view?.findViewById<SVGAImageView>(R.id.siv_dot2)?.setVideoItem(dotVideoItem)
        view?.findViewById<SVGAImageView>(R.id.siv_dot2)?.startAnimation()
    }

    /**
     * Resets the layout, then shows dialog type 6 after dismissOtherDialogs runs with the same
     * tag. Its return value is not checked here, unlike in onAdLoaded.
     */
    override fun onResultShown() {
        onBoostCancelled()
        if (!requireActivity().isFinishing) {
            StylishDialog.Companion.dismissOtherDialogs(
                childFragmentManager,
                "StylishDialog6"
            )
            StylishDialog().also { fragment -> fragment.type = 6 } .show(
                childFragmentManager,
                "StylishDialog6"
            )
        }
    }

    override fun onAdLoaded() {
        onBoostCancelled()
        if (!requireActivity().isFinishing) {
            // Type 8 is shown only when dismissOtherDialogs returns false.
            if (!StylishDialog.Companion.dismissOtherDialogs(
                    childFragmentManager,
                    "StylishDialog8"
                )
            ) {
                StylishDialog().also { fragment -> fragment.type = 8 } .show(
                    childFragmentManager,
                    "StylishDialog8"
                )
            }
        }
    }

    /**
     * first is divided by 1024 before formatting, so 3072.0 becomes 3.0.
     */
    override fun updateMemoryInfo(memoryInfo: Pair<Double, Double>) {
        val num = memoryInfo.first / 1024
        view?.findViewById<TextView>(R.id.tv_right_content)?.text =
            getString(R.string.home_ram_content, num)
    }

    /**
     * Formats the label the same way as updateMemoryInfo; postBoosting calls this one.
     */
    override fun showMemoryInfo(memoryInfo: Pair<Double, Double>) {
        val num = memoryInfo.first / 1024
        view?.findViewById<TextView>(R.id.tv_right_content)?.text =
            getString(R.string.home_ram_content, num)
    }

    /**
     * With animate true, the boosting layout is applied in one go. onDurationSet starts the 300 ms
     * transition, postBoosting schedules the buttons after 2200 ms, and onRetry immediately snaps
     * the views to their end values. With false, everything is reset through onBoostCancelled.
     */
    override fun setLoading(animate: Boolean) {
        if (animate) {

            onDurationSet(300)
            postBoosting(2200)
            onRetry()

        } else {
            onBoostCancelled()
        }
    }

    override fun onStarted() {

    }

    /**
     * Snaps each view to its boosting end state only when it is not there yet: modules to 0,
     * indicator and game frame hidden, boost-now at bottomActionHeight. A stop button still below
     * its rest position, with translationY above 0, triggers postBoosting with a 500 ms delay.
     */
    override fun onRetry() {
        val translationX = view?.findViewById<View>(R.id.cl_home_left_module)?.translationX ?: 0f
        if (translationX < 0) {
            view?.findViewById<View>(R.id.cl_home_left_module)?.translationX = 0f
        }
        val translation = view?.findViewById<View>(R.id.cl_home_right_module)?.translationX ?: 0f
        if (translation > 0) {
            view?.findViewById<View>(R.id.cl_home_right_module)?.translationX = 0f
        }
        val ll_games_indicator_alpha = view?.findViewById<LinearLayout>(R.id.ll_games_indicator)?.alpha ?: 1f
        if (ll_games_indicator_alpha > 0) {
            view?.findViewById<LinearLayout>(R.id.ll_games_indicator)?.alpha = 0f
        }
        val b_num = view?.findViewById<ShapeImageView>(R.id.siv_boost_now)?.translationY ?: 0f
        if (b_num >= 0) {
            view?.findViewById<ShapeImageView>(R.id.siv_boost_now)?.translationY =
                bottomActionHeight
        }
        val cl_alpha = view?.findViewById<View>(R.id.cl_home_game_frame)?.alpha ?: 1f
        if (cl_alpha > 0.0f) {
            view?.findViewById<View>(R.id.cl_home_game_frame)?.alpha = 0f
            view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleX = 1.2f
            view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleY = 1.2f
        }
        val stop_boost_translationY = view?.findViewById<ShapeImageView>(R.id.siv_stop_boost)?.translationY ?: 0f
        if (stop_boost_translationY > 0) {
            postBoosting(500)
        }

        view?.findViewById<AppCompatImageView>(R.id.iv_home_left_module_halo)?.alpha = 1f
        view?.findViewById<AppCompatImageView>(R.id.iv_home_right_module_halo)?.alpha = 1f

        val boosterManager = BoosterManager.instance
        // The GFX tool button is shown only while boosting and only when CyvoLioManager supports
        // the selected package.
        if (boosterManager.isStarted()) {
            val game = viewModel.selectedGame.value
            val packageName = game?.packageName
            // context?.let skips the check while the fragment is detached, so requireContext
            // inside it cannot throw.
            context?.let {
                val supported = PubgTool.isSupportedPackage(requireContext(), packageName)
                view?.findViewById<AppCompatImageView>(R.id.open_cyvolio)?.isVisible =
                    supported
            }
        } else {
            view?.findViewById<AppCompatImageView>(R.id.open_cyvolio)?.isVisible = false
        }
    }

    override fun onBoostStarted() {

    }

    override fun onAdClosed() {

    }

    /**
     * Unlike the overrides above, this is a plain public method. It resets the layout and shows
     * dialog type 9 under the tag that dismissOtherDialogs is given.
     */
    fun onBoostStopped() {
        onBoostCancelled()
        if (!requireActivity().isFinishing) {
            StylishDialog.Companion.dismissOtherDialogs(
                childFragmentManager,
                "StylishDialog9"
            )
            StylishDialog().also { fragment -> fragment.type = 9 } .show(
                childFragmentManager,
                "StylishDialog9"
            )
        }
    }
}
