/*
 * Feeds a horizontal pager of game covers from a mutable list of AppProto records, with package
 * name as each item's identity. Binding stores the record on the holder and launches the cover
 * load in the view model scope. When a holder is created, it subscribes to the view model's
 * selected game and boost state. GameSelectionObserver and AnimationEventObserver then move and
 * scale its view. Both observers find positions in games by package name, so that list must match
 * what the pager shows.
 */
package app.gameicon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.datasource.MemStore
import app.datasource.getRegionLazy
import app.firebase.FirebaseRepository
import app.home.HomeViewModel
import app.home.anim.pager.PagerPageTransformer
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.library.activity.GamesActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class GamesCoverAdapter(
    private val context: Context,
    var games: MutableList<AppProto>,
    val viewModel: HomeViewModel,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The two cover images share this transform, so their corners match; the radius is truncated
     * to whole pixels.
     */
    val cornerTransform = RoundedCorners((MemStore.context.resources.getDimension(R.dimen.home_booster_game_illustration_corner_radius)).toInt())
    /**
     * Read once at construction. animateSlide uses them as the distance to a neighbouring page and
     * the extra push applied to it.
     */
    private val spacingPx = PagerPageTransformer.getPageOffset()
    private val overlapPx = PagerPageTransformer.getSideOffset()

    override fun getItemCount(): Int {
        return games.size
    }

    /**
     * Derives the id from the package name's hash, the same identity GamesDiffCallback uses for
     * areItemsTheSame.
     */
    override fun getItemId(position: Int): Long {
        return games[position].packageName.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is left untouched.
        val iconHolder = holder as? GameIconViewHolder ?: return
        // bindGameIcon reads boundProto only after its await, so a later bind on the same holder
        // changes what an earlier pending load shows.
        iconHolder.boundProto = games[position]
        // Requested on every bind and awaited inside bindGameIcon before any image is loaded.
        val regionLazy = MemStore.getRegionLazy()
        viewModel?.let {
            it.viewModelScope.launch {
                iconHolder.bindGameIcon(this@GamesCoverAdapter, regionLazy)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_game_icon, parent, false)
        return GameIconViewHolder(view)
    }

    /**
     * Inner class, so the holder can reach the adapter's viewModel, lifecycleOwner, context and
     * pixel offsets.
     */
    inner class GameIconViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener
    {

        // Both ids must exist in layout_game_icon; a missing view throws when the holder is
        // created.
        val icon = itemView.findViewById<ImageView>(R.id.iv_game_icon)!!
        val icon2 = itemView.findViewById<ImageView>(R.id.iv_game_icon2)!!
        // Null until the first bind; GameSelectionObserver returns early while it is null.
        var boundProto: AppProto? = null
        var iconWidth: Int = 1
        var iconHeight: Int = 1

        init {
            icon.setOnClickListener(this)
            iconWidth = (MemStore.context.resources.getDimension(R.dimen.home_booster_game_illustration_width)).toInt()
            // Example: a width of 300 px and a glow of 20 px give a height of (260 * 711 / 451 +
            // 40) ≈ 449 px, so the ratio becomes "300:449".
            val glowWidth = MemStore.context.resources.getDimension(R.dimen.home_booster_game_illustration_glow_width)
            // The illustration keeps a 451:711 ratio; the glow is added on both sides
            iconHeight = ((iconWidth - 2 * glowWidth) * 711 / 451 + glowWidth * 2).toInt()
            (icon.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.dimensionRatio = "$iconWidth:$iconHeight"
            }
            icon.isSelected = false
            // Each holder gets its own job reference, shared only with its selection observer. A
            // new selection cancels that holder's pending delay and no other holder's.
            val jobRef = Ref.ObjectRef<Job?>()
            jobRef.element = null
            // The observers are tied to lifecycleOwner, not to the holder. They stay active while
            // the holder is recycled and act on whatever record is bound at the time.
            viewModel.selectedGame?.observe(lifecycleOwner, GameSelectionObserver(this, this@GamesCoverAdapter, jobRef))
            viewModel.boostState?.observe(lifecycleOwner, AnimationEventObserver(this, this@GamesCoverAdapter))
        }

        // Left cards jump to -spacing and animate out to -spacing - overlap; backwards reverses
        // this. Right cards mirror it, and the centre card scales to 1.1 or back to 1. Every card
        // on a side gets the same offset whatever its distance. Example: spacing 100, overlap 20,
        // relativeIdx -2, forward: set to -100, then animate to -120.
        fun animateSlide(relativeIdx: Int, animDuration: Long, startDelay: Long, backwards: Boolean) {
            if (relativeIdx < 0) {
                itemView.translationX = if (backwards) -spacingPx - overlapPx else -spacingPx
                val targetX = if (backwards) -spacingPx else -spacingPx - overlapPx
                itemView.animate().translationX(targetX)
                    .setStartDelay(startDelay)
                    .setDuration(animDuration)
                    .start()
            } else if (relativeIdx == 0){
                val targetScale = if (backwards) 1F else 1.1F
                itemView.animate().scaleX(targetScale).scaleY(targetScale)
                    .setStartDelay(startDelay)
                    .setDuration(animDuration)
                    .start()
            } else if (relativeIdx > 0){
                itemView.translationX = if (backwards) spacingPx + overlapPx else spacingPx
                val targetX = if (backwards) spacingPx else spacingPx + overlapPx
                itemView.animate().translationX(targetX)
                    .setStartDelay(startDelay)
                    .setDuration(animDuration)
                    .start()
            }
        }

        // Only the add-game tile reacts. It logs an add_game event with source 2 and opens
        // GamesActivity; taps on real game covers do nothing here.
        override fun onClick(view: View?) {
            when (view) {
                icon -> {
                    if (boundProto?.iconResourceId == R.drawable.ic_home_add_game) {
                        val bundle = Bundle().apply {
                            putInt("source", 2)
                        }
                        FirebaseRepository.instance.analytics?.logEvent("add_game", bundle)
                        Intent(context, GamesActivity::class.java).let {
                            context.startActivity(it)
                        }
                    }
                }
            }
        }

    }

    /**
     * Positions missing from a list give null instead of throwing. Both null counts as equal, and
     * only one null as unequal. areContentsTheSame compares the fields used when drawing the cover,
     * while areItemsTheSame compares only the package name.
     */
    class GamesDiffCallback(private val oldDataList: List<AppProto>, private val newDataList: List<AppProto>) : DiffUtil.Callback() {
        override fun getNewListSize(): Int {
            return newDataList.size
        }

        override fun getOldListSize(): Int {
            return oldDataList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem: AppProto? = oldDataList.getOrNull(oldItemPosition)
            val newItem: AppProto? = newDataList.getOrNull(newItemPosition)
            if (oldItem == null && newItem == null) {
                return true
            } else if (oldItem == null || newItem == null) {
                return false
            }
            // These are the same fields bindGameIcon reads, so a change in any of them counts as
            // changed content.
            return oldItem.packageName == newItem.packageName
                    && oldItem.name == newItem.name
                    && oldItem.coverUrl == newItem.coverUrl
                    && oldItem.iconResourceId == newItem.iconResourceId
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem: AppProto? = oldDataList.getOrNull(oldItemPosition)
            val newItem: AppProto? = newDataList.getOrNull(newItemPosition)
            if (oldItem == null && newItem == null) {
                return true
            } else if (oldItem == null || newItem == null) {
                return false
            }
            return oldItem.packageName == newItem.packageName
        }
    }

}
