/*
 * Declares the feedback network calls for Retrofit. Each call takes its full target URL at call
 * time through @Url, so no fixed path is bound here.
 */
package feedback.api

import com.miderex.gamebooster.settings.model.FeedbackFileResponse
import com.miderex.gamebooster.settings.model.FeedbackTextResponse
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * Text feedback is sent as a form-encoded email and suggestion; file feedback is sent as a
 * multipart body with the file and a description part.
 */
interface FeedbackApi {

    /**
     * Gửi feedback dạng text
     */
    @FormUrlEncoded
    @POST
    suspend fun submitText(
        @Url url: String,
        @Field("email") email: String,
        @Field("suggestion") suggestion: String
    ): FeedbackTextResponse

    /**
     * Gửi feedback dạng file
     */
    @Multipart
    @POST
    suspend fun submitFile(
        @Url url: String,
        @Part file: MultipartBody.Part,
        @Part description: MultipartBody.Part
    ): FeedbackFileResponse
}
