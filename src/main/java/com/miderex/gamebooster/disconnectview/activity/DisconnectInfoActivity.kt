package com.miderex.gamebooster.disconnectview.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.ShowUsageReportNativeJob
import app.base.BaseActivity
import app.disconnect.DisconnectViewModel
import app.disconnect.feedback.CountryInfoObserver
import app.disconnect.feedback.DisconnectFeedbackObserver
import app.disconnect.feedback.HotSearchTagAdapter
import app.disconnect.feedback.StatusChangeObserver
import app.disconnect.feedback.TagSelectionListener
import app.disconnect.uploadFeedback
import app.feedback.fragment.LoadingFragment
import com.bumptech.glide.request.RequestOptions
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rating.dialog.RatingDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * The usage report after a boost stops: the game, region, latency, loss and duration
 * (CountryInfoObserver), the "enjoy?" yes/no panels (StatusChangeObserver) and the hot tags sent as
 * feedback (DisconnectFeedbackObserver shows the result).
 */
class DisconnectInfoActivity : BaseActivity() {
    private val viewModel: DisconnectViewModel by viewModels { viewModelFactory() }

    var webFragment: LoadingFragment? = null
    var isFeedbackSubmitted = false
    val yesFlag = AtomicBoolean(false)
    val noFlag = AtomicBoolean(false)
    var lastStatus = 0
    val gameIconOptions = RequestOptions()

    fun scopeOwner(): ViewModel = viewModel

    /** Shows the answer panel with the hot tags. */
    fun refreshContent() {
        findViewById<LinearLayout>(R.id.enjoy_content_layout)?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disconnect_info)
        findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener { finish() }

        val tags: Array<Any> = resources.getStringArray(R.array.disconnect_hot_tags).map { it as Any }.toTypedArray()
        findViewById<TagFlowLayout>(R.id.id_flowlayout)?.apply {
            setAdapter(HotSearchTagAdapter(this@DisconnectInfoActivity, layoutInflater, tags))
            setOnSelectListener(TagSelectionListener(this@DisconnectInfoActivity))
        }
        findViewById<ConstraintLayout>(R.id.yes_layout)?.setOnClickListener {
            if (!yesFlag.getAndSet(true)) viewModel.statusLive.value = 1
        }
        findViewById<ConstraintLayout>(R.id.no_layout)?.setOnClickListener {
            if (!noFlag.getAndSet(true)) viewModel.statusLive.value = 2
        }
        findViewById<TextView>(R.id.submit)?.setOnClickListener {
            val selected = findViewById<TagFlowLayout>(R.id.id_flowlayout)?.selectedList ?: emptySet<Int>()
            viewModel.feedbackData.suggestion = selected.joinToString(",") { tags[it] as String }
            webFragment = LoadingFragment().also {
                it.show(supportFragmentManager, LoadingFragment.TAG)
                it.setLoadingText(getString(R.string.feedback_submitting))
            }
            viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.uploadFeedback() }
        }
        // "Rate now": the app's rating, as settings' rate-us shows it.
        findViewById<TextView>(R.id.item_uasge_enjoy_item_ratenow)?.setOnClickListener {
            RatingDialog(1).show(supportFragmentManager, "RatingDialog1")
        }

        viewModel.flagLive.observe(this, CountryInfoObserver(this))
        viewModel.statusLive.observe(this, StatusChangeObserver(this))
        viewModel.feedbackResult.observe(this, DisconnectFeedbackObserver(this))
        viewModel.flagLive.value = true
        viewModel.statusLive.value = 0
        // The report's native ad (type 6, item_usage_ads4), from the ads the preload loop has ready.
        findViewById<FrameLayout>(R.id.fl_usage_ads)?.let { ShowUsageReportNativeJob(viewModel.adsManager, it, 6, Ref.BooleanRef())() }
    }
}
