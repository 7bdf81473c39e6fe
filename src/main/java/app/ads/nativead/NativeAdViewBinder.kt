/*
 * Fills a UnifiedNativeAdView with one native ad's headline, icon, body, call-to-action, AdChoices
 * and media, registers each asset view with the ad view, then makes the ad view the parent's only
 * child. AdmobNativeAd calls it from both show paths and passes its AttachStateListener, so
 * detaching the view destroys the ad.
 */
package app.ads.nativead

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

import kotlin.math.max

/**
 * 原生广告视图绑定工具。
 *
 * 将 [UnifiedNativeAd] 的字段映射到 [UnifiedNativeAdView] 布局中的各控件并完成挂载。
 */
object NativeAdViewBinder {

    fun bindAdView(
        adType: Int,
        parent: ViewGroup,
        adView: UnifiedNativeAdView,
        ad: UnifiedNativeAd,
        noListener: Boolean,
        attachListener: View.OnAttachStateChangeListener?,
    ) {
        // 标题
        val headline = adView.findViewById<TextView>(R.id.ad_headline)
        headline?.text = ad.headline
        adView.headlineView = headline

        // 图标
        val icon = adView.findViewById<android.widget.ImageView>(R.id.ad_icon)
        // The icon stays hidden and unregistered unless the ad supplies an icon with a drawable.
        icon?.visibility = View.GONE
        ad.icon?.let {
            if (it.drawable != null) {
                icon?.setImageDrawable(it.drawable)
                adView.iconView = icon
                icon?.visibility = View.VISIBLE
            }
        }

        // 正文
        val body = adView.findViewById<TextView>(R.id.ad_body)
        body?.text = ad.body
        adView.bodyView = body

        // 行动按钮
        val cta = adView.findViewById<Button>(R.id.ad_call_to_action)
        cta?.text = ad.callToAction
        adView.callToActionView = cta

        // AdChoices
        adView.adChoicesView = adView.findViewById(R.id.ad_choices)

        // 媒体
        val media = adView.findViewById<MediaView>(R.id.ad_media)
        media?.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
        adView.mediaView = media
        media?.setMediaContent(ad.mediaContent)

        // 视频尺寸适配
        val videoController = ad.videoController
        val hasVideo = videoController.hasVideoContent()
        // For adType 6 with video content and a nonzero aspect ratio, the media view is
        // constrained to 16:7 in its ConstraintLayout; otherwise the layout's own ratio stays.
        if (adType == 6 && hasVideo) {
            val ratio = videoController.aspectRatio
            if (ratio != 0f) {
                max(1f, ratio)
                (media?.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio =
                    "16:7"
            }
        }

        // setNativeAd follows the registration of every asset view, and removeAllViews then drops
        // any previously bound ad from the parent.
        adView.setNativeAd(ad)
        parent.removeAllViews()
        parent.addView(adView)

        // With noListener set, or no listener given, detaching the view leaves the ad alive.
        if (!noListener && attachListener != null) {
            adView.addOnAttachStateChangeListener(attachListener)
        }
    }
}
