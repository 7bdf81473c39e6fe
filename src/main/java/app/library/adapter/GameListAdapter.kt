/*
 * Shows a list of GameProto entries in a RecyclerView. onCreateViewHolder inflates one row layout,
 * and GameViewHolder looks up the row's child views once. onBindViewHolder then fills those views
 * from the game at that position, loads the icon through Glide and attaches two click listeners.
 * GameDiffCallback compares an old and a new list for DiffUtil, matching items by packageName and
 * comparing their contents over five fields. games is a public var, and getItemCount reads its
 * size on every call, so whoever changes the list must also notify the adapter.
 */
package app.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import app.datasource.MemStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.miderex.gamebooster.datasource.proto.GameProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import unnamed.GameDownloadClickListener

class GameListAdapter(
    games: List<GameProto>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * toMutableList builds a new list, so changes made through games and changes to the
     * constructor argument do not affect each other.
     */
    var games = games.toMutableList()


    /**
     * Built once and shared by every bind; the corner radius is AppUtils' dpToPixel applied to 7f,
     * truncated to Int.
     */
    private val roundedCorners =
        RoundedCorners(
            with(AppUtils) { 7f.dpToPixel() }.toInt()
        )

    /**
     * getDimension returns pixels as a Float, truncated here; used as both width and height so
     * Glide decodes each icon at row size.
     */
    private val iconSize =
        MemStore.app.resources.getDimension(R.dimen.games_item_icon_size)
            .toInt()



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return GameViewHolder(
            rootView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_library_game, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder returns a GameViewHolder for every viewType.
        val viewHolder = holder as GameViewHolder

        val game =
            games.getOrNull(position)

        // If the position is past the end of games, the row is left as it was instead of throwing.
        game ?: return

        // Glide.with(view) ties the request to that view, and into() replaces any earlier request
        // on a recycled row; the placeholder shows until the icon loads.
        Glide.with(viewHolder.icon)
            .load(game.icon)
            .placeholder(R.mipmap.ic_launcher_status_white)
            .transform(roundedCorners)
            .override(iconSize, iconSize)
            .into(viewHolder.icon)

        viewHolder.nameView.text = game.name
        viewHolder.descView.text = game.desc
        // The same rating feeds both the text label and the star bar.
        viewHolder.ratingView.text =
            game.rating.toString()
        viewHolder.ratingBar.rating =
            game.rating.toFloat()

        // The download button and the whole row each get a GameDownloadClickListener with the same
        // game and holder, differing only in the first argument (0 or 1); both are reset on every
        // bind so a recycled row never keeps the previous game.
        viewHolder.downloadView
            .setOnClickListener(
                GameDownloadClickListener(
                    0,
                    game,
                    viewHolder
                )
            )
        viewHolder.itemView
            .setOnClickListener(
                GameDownloadClickListener(
                    1,
                    game,
                    viewHolder
                )
            )
    }

    override fun getItemCount(): Int {
        return games.size
    }

    inner class GameViewHolder(
        rootView: View
    ): RecyclerView.ViewHolder(rootView) {

        val icon =
            rootView.findViewById<ImageView>(
                R.id.iv_games_icon
            )

        val nameView =
            rootView.findViewById<TextView>(
                R.id.tv_game_name
            )
        val descView =
            rootView.findViewById<TextView>(
                R.id.tv_game_desc
            )
        val downloadView =
            rootView.findViewById<TextView>(
                R.id.tv_games_download
            )

        val ratingBar =
            rootView.findViewById<RatingBar>(
                R.id.rb_library
            )
        val ratingView =
            rootView.findViewById<TextView>(
                R.id.tv_game_rating
            )
    }

    class GameDiffCallback(
        private val oldList: List<GameProto>,
        private val newList: List<GameProto>
    ): DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * getOrNull makes two out-of-range positions compare equal, since null == null; otherwise
         * all five fields must match.
         */
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val old =
                oldList.getOrNull(oldItemPosition)
            val new =
                newList.getOrNull(newItemPosition)

            return old?.packageName == new?.packageName
                    && old?.name == new?.name
                    && old?.desc == new?.desc
                    && old?.rating == new?.rating
                    && old?.icon == new?.icon
        }

        /**
         * Identity is packageName alone, so a game whose name or rating changed counts as the same
         * item with changed contents and is rebound in place.
         */
        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val old =
                oldList.getOrNull(oldItemPosition)
            val new =
                newList.getOrNull(newItemPosition)

            return old?.packageName == new?.packageName
        }
    }
}
