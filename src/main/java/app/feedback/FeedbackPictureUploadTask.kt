/*
 * Uploads one feedback picture. It decodes the stream to a bitmap, recompresses it as JPEG at
 * quality 50, and posts it as multipart data with the task id to the repository's upload URL. Any
 * exception gives null.
 */
package app.feedback

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.miderex.gamebooster.settings.model.FeedbackFileResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.InputStream

suspend fun FeedbackRepository.feedbackPictureUploadTask(stream:InputStream,taskId:String,email:String) : FeedbackFileResponse?{
    return try {
        val os = ByteArrayOutputStream()
        // use closes the stream after decoding. If decoding yields null, the compress call throws,
        // and the catch returns null.
        val bitmap = stream.use { BitmapFactory.decodeStream(it) }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os)

        val idBody = MultipartBody.Part.createFormData("taskid",taskId);
        val data = os.toByteArray()
        // The email is sent as the file name of the image part, and the body has no media type.
        val dataBody = MultipartBody.Part.createFormData("image",email,data.toRequestBody(null));
        apiService.submitFile(pictureUploadUrl,idBody, dataBody)
    } catch (e:Exception) {
        null
    }
}
