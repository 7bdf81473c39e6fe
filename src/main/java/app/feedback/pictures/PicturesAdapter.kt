/*
 * Shows a grid of picture slots for a feedback form, where filled slots show their image with a
 * close button and an empty slot opens a system image picker. Tapping an empty slot runs a
 * coroutine that waits on the view model's picked-image channel, checks the result's type and
 * size, and stores its open stream in the feedback data under a generated file name. Closing a
 * slot drops and closes that stream, then rebuilds the list so filled pictures come first and one
 * empty slot follows. The shared `pictures` list and the feedback data map are changed together,
 * so their entries stay matched by `name`.
 */
package app.feedback.pictures

import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.base.PermissionActivity
import app.feedback.FeedbackViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.miderex.gamebooster.settings.model.Picture
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.io.InputStream
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class PicturesAdapter(
    val pictures: MutableList<Picture>,
    private val activity: PermissionActivity?,
    private val viewModel: FeedbackViewModel,
    private val parent: RecyclerView,
    private val maxItems: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Target size in pixels for both sides of each loaded image, truncated from the dimension
     * resource.
     */
    private var pictureHeight = parent.context.resources.getDimension(R.dimen.feedback_item_suggestion_inner_picture_height).toInt()

    /**
     * Orders pictures with data before empty slots, so the add slot ends up last after a removal.
     */
    private val comparator =
        PictureComparator()

    override fun getItemCount(): Int {
        // An empty list still reports one item, but `bind` returns early for it, so that row keeps
        // its inflated layout. Otherwise the count is capped at `maxItems`, e.g. 5 pictures with a
        // max of 3 gives 3.
        return when {
            pictures.isEmpty() -> 1
            else -> if(pictures.size > maxItems) maxItems else pictures.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PictureViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pics, parent, false)
        return when (viewType) {
            else -> PictureViewHolder(v)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    inner class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val imageView: ImageView = itemView.findViewById(R.id.iv_feedback_img_1)!!
        val closeView: ImageView = itemView.findViewById(R.id.iv_feedback_img_close_1)!!

        /**
         * Set by `bind` before its range check, so clicks always act on the row the holder last
         * showed.
         */
        var currentPosition: Int = 0

        init {
            imageView.setOnClickListener(this)
            closeView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (!(currentPosition in 0..pictures.size - 1)) {
                return
            }

            // Any view other than the image is the close button: the slot's stream is removed from
            // the feedback data and closed, then the list becomes the remaining filled pictures
            // plus one empty slot, e.g. [A, B, empty] closing A gives [B, empty].
            if (v != imageView) {
                val fileName = pictures.getOrNull(currentPosition)?.name
                pictures.getOrNull(currentPosition)?.data = null
                pictures.getOrNull(currentPosition)?.name = null
                viewModel.getFeedbackData().pictures.remove(fileName)?.close()

                val added = pictures.filter { it.data != null }
                    .plus(Picture(null))
                    .toList()
                pictures.clear()
                pictures.addAll(added)

                pictures.sortWith(comparator)
                notifyDataSetChanged()
                return
            }

            // A filled slot ignores taps on its image; only empty slots open the picker.
            if (pictures.getOrNull(currentPosition)?.data != null) {
                return
            }

            // The position is copied because the holder may be rebound to another row while the
            // picker is open.
            val position = currentPosition
            // Runs on the IO dispatcher because the coroutine suspends until a picture arrives and
            // then opens streams and descriptors.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                activity?.startActivityForResult(
                    Intent.createChooser(intent, activity.getString(R.string.feedback_select_picture)),
                    200
                )

                // waits for the picture chosen in the picker
                val uri = viewModel.getPickedImages().receive()
                // A null result from the channel means nothing was picked, and the coroutine ends
                // without any message.
                if (uri != null) {
                    val `is`: InputStream? = try {
                        activity?.contentResolver?.openInputStream(uri)
                    } catch (e: Exception) {
                        null
                    }
                    // The resolver's MIME type is preferred, and the URL extension is only used
                    // when the resolver gives none.
                    var type = activity?.contentResolver?.getType(uri)
                    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                    if (extension != null && type == null) {
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    }
                    // The descriptor length is used where known; -1 marks it as unknown or failed,
                    // and the check below then falls back to `available()` on the stream.
                    val size = try {
                        activity?.contentResolver?.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
                    } catch (e: Exception) {
                        -1L
                    }
                    // Rejects missing or non-image types and any GIF type, closing the already
                    // opened stream.
                    if (type == null || !type.startsWith("image") || type.contains("gif")) {
                        `is`?.close()
                        viewModel.viewModelScope.launch {
                            Toast.makeText(
                                activity,
                                activity?.getString(R.string.feedback_file_type_not_support),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else if (`is` == null) {
                        viewModel.viewModelScope.launch {
                            Toast.makeText(
                                activity,
                                activity?.getString(R.string.feedback_unexpected_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else if ((if (size >= 0) size else `is`.available().toLong()) > 1024 * 1024 * 10) {
                        `is`.close()
                        viewModel.viewModelScope.launch {
                            Toast.makeText(
                                activity,
                                activity?.getString(R.string.feedback_photo_too_big_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        // The name is the URI's hash in hex plus the MIME subtype, e.g. type
                        // image/png gives "<hash>.png". The same URI picked twice therefore gives
                        // the same key.
                        val fileName =
                            Integer.toHexString(uri.hashCode()) + "." + type.substringAfter("/")

                        // check if file already exists
                        if (viewModel.getFeedbackData().pictures[fileName] != null) {
                            viewModel.viewModelScope.launch {
                                Toast.makeText(
                                    activity,
                                    activity?.getString(R.string.feedback_picture_already_exit),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            `is`.close()
                            // Leaves the whole IO coroutine, so the duplicate stream is not
                            // stored.
                            return@launch
                        }

                        // Launched on the view model's main-thread scope so the list and adapter
                        // change on the UI thread; the map then owns the open stream until its
                        // slot is closed.
                        viewModel.viewModelScope.launch {
                            viewModel.getFeedbackData().pictures[fileName] = `is`
                            pictures.getOrNull(position)?.data = uri
                            pictures.getOrNull(position)?.name = fileName

                            // Adds a new empty slot only while the count is below the cap, e.g.
                            // with a max of 3, filling [A, empty] gives [A, B, empty], but filling
                            // that last slot adds nothing.
                            if (itemCount < maxItems) {
                                pictures.add(Picture(null))
                            }
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        fun bind(position: Int) {
            currentPosition = position

            if (!(position in 0..pictures.size - 1)) {
                return
            }

            val picture = pictures.getOrNull(position)

            val hasPicture = picture?.data != null

            // Only filled slots show the close button.
            closeView.visibility = when {
                hasPicture -> View.VISIBLE
                else -> View.GONE
            }

            Glide.with(imageView)
                .asBitmap()
                .load(
                    when {
                        hasPicture -> picture?.data
                        else -> R.mipmap.ic_feedback_add
                    }
                )
                .centerCrop()
                .listener(object : RequestListener<Bitmap> {
                    // Returning true stops Glide from setting the resource itself, so this sets
                    // the bitmap on the view directly.
                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        imageView.setImageBitmap(resource)
                        return true
                    }

                    // Returning false lets Glide go on with its own failure handling for the
                    // target.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .override(pictureHeight, pictureHeight)
                .into(imageView)
        }
    }

    internal class PictureComparator : Comparator<Picture> {
        override fun compare(o1: Picture?, o2: Picture?): Int {
            if (o1?.data != null && o2?.data == null) {
                return -1
            }
            if (o1?.data == null && o2?.data != null) {
                return 1
            }
            // Two filled pictures are ordered by their data's `compareTo`; two empty slots compare
            // as equal.
            return o1?.data?.compareTo(o2?.data ?: return 0) ?: 0
        }
    }
}
