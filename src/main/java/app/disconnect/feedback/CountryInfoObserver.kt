/*
 * Fills the disconnect summary screen from BoostRecord.instance on every change, ignoring the
 * observed value itself. It shows the game icon, the chosen location, latency, packet loss and
 * session length. How the location is shown depends on countryType. For type 3 the flag is loaded
 * with an ImageLoadListener, which sizes the flag view to the image and sets the image itself.
 */
package app.disconnect.feedback

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import com.bumptech.glide.Glide
import app.disconnect.BoostRecord
import com.bumptech.glide.RequestBuilder
import androidx.lifecycle.Observer

class CountryInfoObserver(val activity: DisconnectInfoActivity): Observer<Boolean> {
    override fun onChanged(o: Boolean?) {
        val n = BoostRecord.instance

        //显示游戏图标
        n.gameIcon?.also {
            // The !! makes a missing iv_game_icon view throw; the icon step is skipped entirely
            // when gameIcon is null.
            Glide.with(activity).load(it).centerCrop().apply(activity.gameIconOptions)
                .into(activity.findViewById<AppCompatImageView>(R.id.iv_game_icon)!!)
        }
        // Type 1 shows the auto-select label and the recommended-location image. Type 2 hides the
        // flag and its width view and shows the no-selection label. Type 3 shows the upper-cased
        // code in brackets. Other values change nothing here.
        when(n.countryType){
            1->{
                n.gameIcon?.apply {
                    activity.findViewById<TextView>(R.id.iv_country_code)?.apply {
                        text = activity.getString(R.string.home_auto_select)
                    }
                }
                val option = Glide.with(activity).load(R.mipmap.ic_location_recommended)
            .centerInside()
                (option as RequestBuilder<*>).into(activity.findViewById<AppCompatImageView>(R.id.iv_country)!!)
            }
            2->{
                activity.findViewById<AppCompatImageView>(R.id.iv_country)!!.visibility = View.GONE
                activity.findViewById<TextView>(R.id.iv_country_width)!!.visibility = View.GONE
                activity.findViewById<TextView>(R.id.iv_country_code)?.apply {
                    text = activity.getString(R.string.home_no_select)
                }
            }
            3->{
                if (!TextUtils.isEmpty(n.countryCode)){
                    activity.findViewById<TextView?>(R.id.iv_country_code)?.apply {
                        // For example a countryCode of "us" is shown as "(US)".
                        text = StringBuilder().apply {
                            append("(")
                            n.countryCode?.apply {
                                append(toUpperCase())
                            }
                            append(")")
                        }.toString()
                    }
                }
            }
        }
        // Only type 3 loads a remote flag, and ImageLoadListener places it and sets the view's
        // aspect ratio.
        if (n.countryType == 3){
            val option = Glide.with(activity).load(n.countryFlag)
            option.listener(ImageLoadListener(this))
            option.into(activity.findViewById<AppCompatImageView>(R.id.iv_country)!!)
        }

        //延迟
        if (!TextUtils.isEmpty(n.latency)){
            activity.findViewById<TextView?>(R.id.iv_Latency_val)?.apply {
                text = n.latency
            }
        }

        if (!TextUtils.isEmpty(n.packetLoss)){
            activity.findViewById<TextView?>(R.id.iv_packet_loss_val)?.apply {
                text = n.packetLoss
            }
        }

        //时间
        activity.findViewById<TextView?>(R.id.iv_duration_time)?.also {
            // Integer division drops the milliseconds. 3725000 ms is 3725 s, which the hours
            // branch turns into "01:02:05". 45000 ms gives "00:00:45" and 600000 ms gives
            // "00:10:00".
            val seconds = n.durationMs / 1000L
            val durationText = if (seconds < 60) {
                "00:00:" + twoDigits(seconds)
            } else if (seconds in 59..3599) {
                "00:" + twoDigits(seconds / 60) + ":" + twoDigits(seconds % 60)
            } else if (seconds > 3599) {
                val hours = twoDigits(seconds / 3600)
                val rest = seconds % 3600
                if (rest < 60) {
                    hours + ":00:" + twoDigits(rest)
                } else {
                    hours + ":" + twoDigits(rest / 60) + ":" + twoDigits(rest % 60)
                }
            } else {
                ""
            }
            it.text = StringBuilder().apply {
                append(durationText)
                append("")
            }.toString()
        }

    }

    /**
     * Pads only values below 10, so 100 hours prints as "100" and the hour field can grow past two
     * digits.
     */
    private fun twoDigits(value: Long): String = if (value < 10) "0$value" else value.toString()
}
