/*
 * Seeds the app store with two apps that are not whitelisted, then toggles the first row of the
 * clean whitelist screen and checks the store. It then opens a fresh screen and checks that the
 * row's selected state comes back from storage. open() builds a new activity on each call and
 * waits until its rows exist. background() reads the image whose selected state reflects the
 * whitelist.
 */
package com.miderex.gamebooster.settings

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.datasource.MemStore
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.datasource.proto.AppsProto
import com.miderex.gamebooster.settings.activity.CleanWhitelistActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import launcher.idleUntil

/** The clean whitelist: a toggled app stays whitelisted when the screen is opened again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class CleanWhitelistTest {
    /**
     * Robolectric runs no layout pass by itself. Each polling round therefore measures the list
     * and lays it out at 1080x1920, until at least two items exist and row 0 has a view holder.
     */
    private fun open(): RecyclerView {
        val activity = Robolectric.buildActivity(CleanWhitelistActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_clean_whitelist)
        idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // The elvis operator binds tighter than >=, so a missing adapter counts as zero items.
            list.adapter?.itemCount ?: 0 >= 2 && list.findViewHolderForAdapterPosition(0) != null
        }
        return list
    }

    private fun background(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.iv_games_bg)

    @Test
    fun whitelistTogglesPersistAcrossReopening() {
        MemStore.app = RuntimeEnvironment.getApplication()
        MemStore.context = RuntimeEnvironment.getApplication()
        runBlocking {
            // Replaces the whole stored list, so only these two apps exist, and inWhitelist keeps
            // its default of false.
            MemStore.appsStore.updateData {
                AppsProto.newBuilder().addAllApps(listOf(
                    AppProto.newBuilder().setName("Alpha Chat").setPackageName("com.example.alpha").build(),
                    AppProto.newBuilder().setName("Beta Music").setPackageName("com.example.beta").build()
                )).build()
            }
        }

        val first = open()
        assertFalse(background(first, 0).isSelected)
        background(first, 0).performClick()
        assertTrue(background(first, 0).isSelected)
        // The stored write may land after the click, so this waits until some app reads as
        // whitelisted.
        idleUntil { runBlocking { MemStore.appsStore.data.first().appsList.any { it.inWhitelist } } }
        val stored = runBlocking { MemStore.appsStore.data.first().appsList }
        // Sorted by name, Alpha Chat comes first, so the row clicked at position 0 is expected to
        // be Alpha.
        assertEquals(listOf(true, false), stored.sortedBy { it.name }.map { it.inWhitelist })

        val again = open()
        // Row order is not assumed after reopening. With two rows, if Alpha is at 1, the other row
        // is at 1 - 1 = 0.
        val alpha = (0 until 2).first { again.findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<android.widget.TextView>(R.id.tv_game_name)!!.text == "Alpha Chat" }
        assertTrue(background(again, alpha).isSelected)
        assertFalse(background(again, 1 - alpha).isSelected)
    }
}
