package app.image

import android.graphics.drawable.Drawable
import app.datasource.MemStore
import com.miderex.gamebooster.datasource.proto.AppProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.asCoroutineDispatcher
import l.d.a.o.p
import l.d.a.o.w.m
import l.d.a.o.w.n
import l.d.a.o.w.o
import l.d.a.o.w.r
import java.util.concurrent.Executors

internal class AppIconModelLoader(
    private val cache: m<AppProto, l.d.a.o.m>,
    private val width: Int,
    private val height: Int
) : n<AppProto, Drawable> {


    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun a(
        model: AppProto,
        width: Int,
        height: Int,
        options: p
    ): n.a<Drawable> {
        // Keys are looked up by model and this loader's size. The width and height passed in are
        // ignored.
        var appIconKey: l.d.a.o.m? = cache.a(model, this.width, this.height)
        if (appIconKey == null) {
            appIconKey = AppIconKey(model)
            // On a miss the new key is stored so later loads of the same model reuse it.
            cache.a.i(m.b.a(model, this.width, this.height), appIconKey)
        }
        return n.a(appIconKey, AppIconFetcher(model, null, this.width, this.height, dispatcher))
    }

    override fun b(model: AppProto): Boolean {
       return true
    }


    internal class AppIconLoaderFactory : o<AppProto, Drawable> {
        /**
         * Created once per factory and shared by every loader it builds.
         */
        val cache = m<AppProto, l.d.a.o.m>(12)
        override fun b(multiFactory: r): n<AppProto, Drawable> {
            // One dimension resource gives both width and height.
            val px  = MemStore.mips(R.dimen.games_item_icon_size).toInt()
            return AppIconModelLoader(cache, px,px)
        }

        override fun c() {

        }
    }

}
