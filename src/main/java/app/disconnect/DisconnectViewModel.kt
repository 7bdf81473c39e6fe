package app.disconnect

import android.app.Application
import app.ads.AdsRepository
import com.miderex.gamebooster.settings.model.FeedbackData
import com.miderex.gamebooster.settings.model.FeedbackTextResponse
import w.r.a
import w.r.a0_2

/**
 * feedbackData is the single instance that uploadFeedback sends, and feedbackResult receives the
 * response.
 */
class DisconnectViewModel(context: Application, val adsManager:AdsRepository) : a(context) {
    var statusLive = a0_2<Int>()
    var flagLive = a0_2<Boolean>()
    val feedbackData = FeedbackData()
    val feedbackResult = a0_2<FeedbackTextResponse>()
}
