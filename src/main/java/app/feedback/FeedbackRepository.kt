/*
 * Submits feedback text and runs a background loop over queued picture-upload retries. Creating
 * the repository (lazily, as one shared instance) starts an endless IO-dispatcher loop that drains
 * pendingRetries. Each queued pair holds an attempt count and a Deferred upload result. Text
 * upload wraps the suggestion in JSON and returns null on any exception.
 */
package app.feedback

import app.datasource.SingletonProvider
import app.datasource.net.getFeedbackUrl
import com.miderex.gamebooster.settings.model.FeedbackData
import com.miderex.gamebooster.settings.model.FeedbackFileResponse
import com.miderex.gamebooster.settings.model.FeedbackTextResponse
import feedback.api.FeedbackApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

class FeedbackRepository {
    val apiService:FeedbackApi by lazy {
        SingletonProvider.getInstance(FeedbackApi::class.java)
    }

    /**
     * Idle polling delays in seconds, used while the retry queue is empty.
     */
    private val backoffSeconds = arrayListOf(1, 2, 4, 8)
    private var backoffIndex = 0
    val pendingRetries = ConcurrentLinkedQueue<Pair<Int, Deferred<FeedbackFileResponse?>>>()

    /**
     * Both URLs are computed once, when the repository is constructed.
     */
    val textUploadUrl = getFeedbackUrl() + "feedback";
    val pictureUploadUrl = getFeedbackUrl() + "upload";

    init {
        //process retries handler
        GlobalScope.launch (Dispatchers.IO) {
            while (true) {
                if (pendingRetries.size == 0) {
                    // Each idle pass steps the index up, capped at the last entry. Starting from
                    // 0, successive waits are 2, 4, 8, 8… seconds.
                    backoffIndex = if (backoffIndex >= backoffSeconds.size - 1) backoffSeconds.size - 1 else backoffIndex + 1
                    delay(backoffSeconds[backoffIndex] * 1000L)
                    continue
                }
                // Finding work resets the idle backoff, so the next empty pass waits 2 seconds
                // again.
                backoffIndex = 0
                val pairData = pendingRetries.poll();
                if (pairData != null) {
                    //max 3 retries
                    if (pairData.first >= 3) {
                        delay(2000L);
                        continue
                    }
                    val result = pairData.second.await()
                    // A null or unsuccessful result puts the same Deferred back with its count
                    // raised by one.
                    if (result == null || !result.isSuccessful()) {
                        pendingRetries.add(Pair(pairData.first + 1,pairData.second));
                    }
                }
            }
        }
    }
    suspend fun uploadFeedbackText(data: FeedbackData) : FeedbackTextResponse?{
        return try {
            val body = JSONObject().put("suggestion", data.suggestion).toString()
            // A missing email is sent as an empty string.
            val result = apiService.submitText(textUploadUrl, data.email ?: "", body)
            result
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private val TAG = FeedbackRepository::class.java.simpleName

        @get:JvmName("lazyInstance")
        private val instance : FeedbackRepository by lazy { FeedbackRepository() }
        fun getInstance(): FeedbackRepository {
            return instance
        }
    }
}
