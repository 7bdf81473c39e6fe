/*
 * Drives the booster-mode screen. It wires the back icon, the region row and the two mode switches
 * to listener objects, and observes the region flow and a preference flow through observer objects
 * built around this activity. onRegionSelected turns a RegionItemProto into a state code on the
 * shared HomeViewModel. Unless the selection does not fit the current connection mode, it then
 * redraws the region row and records the region in BoostRecord and the connection mode in
 * GlobalProvider. onActivityResult passes a "change_server" result from the region request on to
 * this activity's caller and closes the screen.
 */
package com.miderex.gamebooster.belvovel

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asLiveData
import com.bumptech.glide.Glide
import app.base.BaseActivity
import app.belvovel.ui.FinishClickListener
import app.belvovel.ui.ProtoObserver
import app.belvovel.ui.ServerListClickListener
import app.belvovel.ui.SwitchModeObserver
import app.flows.update.ProtoFlows
import app.image.CountryFlagIcons
import app.datasource.preference.keys.PreferencesKeys
import app.disconnect.BoostRecord
import app.home.HomeViewModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.gamebooster.cyvolio.GlobalProvider
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import unnamed.ModeSwitchListener

class BelvoVelActivity : BaseActivity() {
    /**
     * Built by the settingsRepo factory; its state, connectionMode and currentRegion are read and
     * written by onRegionSelected.
     */
    val viewModel: HomeViewModel by viewModels(factoryProducer = { settingsRepo })
    /**
     * A result reaches the forwarding logic in onActivityResult only when its requestCode equals
     * this value.
     */
    val regionRequestCode = 10020

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableFullScreen(false)
        setContentView(R.layout.activity_booster_mode)
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(FinishClickListener(this))
        findViewById<ConstraintLayout>(R.id.cl_booster_region)?.setOnClickListener(
            ServerListClickListener(this)
        )

        ProtoFlows.regionItemFlow.asLiveData().observe(this, ProtoObserver(this))
        PreferencesKeys.isUpgradeNoticeShown.asLiveData().observe(this, SwitchModeObserver(this))
        // Each switch gets its own listener, told apart by the first argument: 0 for
        // ultraMode_switch and 1 for standard_mode_switch.
        findViewById<SwitchCompat>(R.id.ultraMode_switch)
            ?.setOnCheckedChangeListener(ModeSwitchListener(0, this))

        findViewById<SwitchCompat>(R.id.standard_mode_switch)
            ?.setOnCheckedChangeListener(ModeSwitchListener(1, this))
    }

    fun onRegionSelected(proto: RegionItemProto) {
        // This is null when FLAG_BY_COUNTRY has no entry for the abbreviation; the icon then falls
        // back to the recommended one, and BoostRecord keeps its old countryFlag.
        val resId = CountryFlagIcons.FLAG_BY_COUNTRY[proto.abbreviation]
        val nation = proto.nation
        // Matching is exact text against localized strings, so a nation equal to the auto-select
        // label gives state 1, one equal to the no-select label gives state 2, and anything else
        // gives state 3.
        val isRecommend = nation == getString(R.string.home_auto_select)
        val isNone = nation == getString(R.string.home_no_select)
        when {
            isRecommend -> {
                viewModel.state = 1
            }
            isNone -> {
                viewModel.state = 2
            }
            else -> {
                viewModel.state = 3

            }
        }

        // Mode 0 with no region, or mode 1 with a real or auto region, returns before any view,
        // BoostRecord or GlobalProvider update, though viewModel.state has already changed.
        if (viewModel.connectionMode == 0 && isNone) {
            return
        }
        if (viewModel.connectionMode == 1 && !isNone) {
            return
        }
        // The icon is the recommended icon, a second icon for "none", or the country flag. If
        // FLAG_BY_COUNTRY has no entry for the abbreviation, it falls back to the recommended icon.
        Glide.with(findViewById<AppCompatImageView>(R.id.iv_home_region))
            .load(R.mipmap.ic_location_recommended.let { if (isRecommend) R.mipmap.ic_location_recommended else if (isNone) R.mipmap.ic_location_recommended2 else resId ?: it })
            .listener(object : RequestListener<Drawable> {
                // Sets the view's constraint dimension ratio from the drawable's intrinsic size,
                // so a 64x48 flag gives "64:48", then sets the drawable itself; returning true
                // tells Glide the target needs no further handling.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    val drawable = resource
                    // With a null resource both sides default to 1, giving a ratio of "1:1".
                    val intrinsicWidth = drawable?.intrinsicWidth ?: 1
                    val intrinsicHeight = drawable?.intrinsicHeight ?: 1
                    (findViewById<AppCompatImageView>(R.id.iv_home_region)?.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio =
                        "$intrinsicWidth:$intrinsicHeight"
                    findViewById<AppCompatImageView>(R.id.iv_home_region)?.setImageDrawable(
                        drawable
                    )
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true stops Glide from passing the failure on to the target's own
                    // failure handling.
                    return true
                }
            }).into(findViewById<AppCompatImageView>(R.id.iv_home_region))
        // With nothing selected, the row shows the last real region stored in currentRegion if
        // there is one, and otherwise the no-select label itself.
        if (isNone) {
            findViewById<TextView>(R.id.tv_home_region_name)?.run {
                if (viewModel.currentRegion != null) {
                    text = viewModel.currentRegion?.nation
                } else {
                    text = proto.nation
                }
            }
            findViewById<AppCompatImageView>(R.id.iv_home_region_arrow)
                ?.setImageResource(R.mipmap.ic_return_2)
            findViewById<ConstraintLayout>(R.id.cl_booster_region)
                ?.setBackgroundResource(R.drawable.bg_home_booster_region3)
        } else {
            findViewById<TextView>(R.id.tv_home_region_name)?.text = proto.nation
            // Only real or auto-select regions are stored here, and the no-select branch above
            // falls back to this stored region.
            viewModel.currentRegion = proto
            findViewById<AppCompatImageView>(R.id.iv_home_region_arrow)
                ?.setImageResource(R.mipmap.ic_return_3)
            findViewById<ConstraintLayout>(R.id.cl_booster_region)
                ?.setBackgroundResource(R.drawable.bg_home_booster_region2)
        }
        // Grey text marks the no-select state; white text marks any chosen region.
        findViewById<TextView>(R.id.tv_home_region_name)
            ?.setTextColor(
                if (isNone) Color.parseColor("#686A74") else Color.parseColor(
                    "#ffffff"
                )
            )
        // Writes into the shared BoostRecord instance; countryFlag is overwritten only when a flag
        // was found.
        BoostRecord.instance.apply {
            countryCode = proto.abbreviation
            resId?.apply {
                countryFlag = this
            }
            state = viewModel.state
        }

        // Stored as a string such as "0" or "1"; BoosterService reads this key back with a
        // ContentResolver query in getSmallIcon.
        GlobalProvider.instance.put(this, GlobalProvider.BOOSTER_MODE_KEY, "${viewModel.connectionMode}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the region request whose action is "change_server" is
        // forwarded; a null intent compares unequal, and any other result leaves the screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == regionRequestCode && data?.action.equals(
                    "change_server"
                )
            ) {
                val intent = Intent("change_server")
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object {
        internal const val DEFAULT_FLAG = 0
    }
}
