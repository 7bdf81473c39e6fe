/*
 * Serves game data from three sources: a built-in catalog converted into protobuf messages, two
 * integer lists read lazily from assets, and a remote fetch through GameInfoApi. The lazy
 * properties defer asset reads and the API lookup until first access. Kotlin's default
 * synchronized lazy mode means that each initializer completes at most once, even when several
 * threads ask at the same time. Reading the games property re-parses the embedded JSON with
 * MemStore.gson each time and maps every entry into a GameProto. fetchRemote must be called from a
 * coroutine, and it reports any exception as null.
 */
package app.games.apps

import app.datasource.MemStore
import app.network.api.GameInfoApi
import com.google.gson.reflect.TypeToken
import com.miderex.gamebooster.datasource.apps.model.Games
import com.miderex.gamebooster.datasource.proto.GameProto
import com.miderex.gamebooster.datasource.proto.GamesProto
import java.util.concurrent.atomic.AtomicBoolean

object GameCenter {
    /**
     * AtomicBoolean lets callers flip this flag with compareAndSet from several threads, and
     * nothing in this object reads it or sets it.
     */
    val initialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * If SingletonProvider throws, the lazy stays uninitialized, so the next access tries again.
     * fetchRemote turns that failure into null.
     */
    private val codeServiceLazy: Lazy<GameInfoApi> = lazy(CodeServiceHolder)

    /**
     * Exposing the Lazy itself lets callers check isInitialized before forcing the read of
     * codes2.json.
     */
    val primaryCodes: Lazy<List<Int>> = lazy(CodeListLoader.codes2Loader)
    /**
     * Kept private, so codes.json is reached only through fallbackCodes.
     */
    private val secondaryCodes: Lazy<List<Int>> = lazy(CodeListLoader.codesLoader)

    /**
     * The first access reads and parses codes.json. Later accesses return the cached list, which
     * is empty if that first load failed, because the loader never retries.
     */
    val fallbackCodes: List<Int>
        get() = secondaryCodes.value

    // Built-in game catalog
    private val catalogJson: String =
        """
            {"baseUrl":"https://images.example/logo/img/","d":[{"t":"PUBG MOBILE LITE","p":"com.tencent.iglite","i":"3BiEAB","c":"MFE663","ds":"join now, become the best","r":4.3},{"t":"PUBG MOBILE","p":"com.tencent.ig","i":"QBeeuq","c":"3VQqQI","ds":"a true adrenaline rush","r":4.2},{"t":"Mobile Legends: Bang Bang","p":"com.mobile.legends","i":"iNFvJA","c":"MrquUU","ds":"5v5 action gameplay","r":4.1},{"t":"Free Fire","p":"com.dts.freefireth","i":"mIEbzR","c":"iUjre6","ds":"ultimate survival shooter","r":4.2},{"t":"Call of Duty","p":"com.activision.callofduty.shooter","i":"N2nUYz","c":"fB3nnI","ds":"epic battle royale","r":4.5},{"t":"Arena of Valor: 5v5 Arena Game","p":"com.ngame.allstar.eu","i":"Nq2J7N","c":"vrF6nv","ds":"master your hero","r":3.6},{"t":"eFootball PES 2021","p":"jp.konami.pesam","i":"3i2bi3","c":"qJquar","ds":"iconic victory moment","r":4.2},{"t":"Battlelands Royale","p":"com.futureplay.battleground","i":"nYMizN","c":"q6qfUn","ds":"mini battleland","r":4},{"t":"Genshin Impact","p":"com.miHoYo.GenshinImpact","i":"rBfyuU","c":"vuF3Er","ds":"vast world teem with life","r":4.5},{"t":"Knives Out","p":"com.netease.ko","i":"N7NV7Q","c":"ziiIjm","ds":"no rules, just fight","r":3.4},{"t":"RULES OF SURVIVAL","p":"com.netease.chiji","i":"FF3BfF","c":"EYn2EV","ds":"deathmatch now raise","r":3.9},{"t":"Minecraft","p":"com.mojang.minecraftpe","i":"MruEai","c":"vJUf37","ds":"infinitly build everything","r":4.6},{"t":"Brawl Stars","p":"com.supercell.brawlstars","i":"2FVIJU","c":"vB72R7","ds":"3v3 and battle royale","r":4.3},{"t":"Clash Royale","p":"com.supercell.clashroyale","i":"3JvB3f","c":"2r3MJ6","ds":"enter the arena","r":4.2},{"t":"Clash of Clans","p":"com.supercell.clashofclans","i":"fRy7Ab","c":"VjVRf6","ds":"ompete in epic clan","r":4.5},{"t":"Clash of Zombies","p":"com.forulo.pkcheshy","i":"JvzMjf","c":"vURUb6","ds":"only one empire left","r":4.5},{"t":"Ludo King","p":"com.ludo.king","i":"irzvF2","c":"qViZ22","ds":"classic board game","r":4.3},{"t":"Last Shelter: Survival","p":"com.more.dayzsurvival.gp","i":"ABmRqr","c":"uVVn2z","ds":"to survive in wasteland","r":4.3},{"t":"Pok\\u00e9mon GO","p":"com.nianticlabs.pokemongo","i":"QRIenm","c":"ArrUmR","ds":"explore and discover","r":4},{"t":"Onmyoji Arena","p":"com.netease.g78na.gb","i":"JNIaNq","c":"qq7qJ6","ds":"win epic skins","r":4.2},{"t":"War Robots. 6v6 Tactical Multiplayer Battles","p":"ru.azurinteractive.robotwarfare","i":"AvAZ6r","c":"jUENQE","ds":"hi, commander","r":4.1},{"t":"Survival on raft: Crafting in the Ocean","p":"com.mega_play_games.ocean.raft.shark.craft.survival_games.crafting.building.last_day.survive.fishing.hungry","i":"zZ2U2B","c":"UqqrEJ","ds":"watch out, shark is here","r":4.2},{"t":"Roblox","p":"com.roblox.client","i":"6aeEmA","c":"eUIBUj","ds":"ultimate virtual universe","r":4.4},{"t":"Grand Theft Auto: San Andreas","p":"com.rockstargames.gtasa","i":"YYENFf","c":"F7rZua","ds":"be fan of San Andreas","r":4.6},{"t":"Shadow Fight 2","p":"com.nekki.shadowfight","i":"JfuvBn","c":"j7yrnF","ds":"nail-biting mix of RPG","r":4.6},{"t":"Grand Battle Royale","p":"com.onetongames.kingofthehill","i":"BaiRin","c":"qnqfm3","ds":"get ready for action","r":4.1},{"t":"Dream League Soccer 2021","p":"com.firsttouchgames.dls7","i":"Jr3QJ7","c":"uZM2eE","ds":"realistic, fluid controls","r":4.3},{"t":"Lords Hooray: Legends of Legion","p":"com.lords.legends.gp","i":"3zmVUQ","c":"nr7EuQ","ds":"start new adventure","r":4.7},{"t":"Yalla Ludo - Ludo&Domino","p":"com.yalla.yallagames","i":"UyABMr","c":"m7E7NI","ds":"play with friends online","r":4.3},{"t":"Candy Crush Saga","p":"com.king.candycrushsaga","i":"ZAfeZm","c":"ay367B","ds":"enjoy casual candy","r":4.6},{"t":"Among Us","p":"com.innersloth.spacemafia","i":"F7jmbM","c":"z2inia","ds":"an adventure travel","r":4.5},{"t":"ONE PUNCH MAN: The Strongest","p":"com.onepunchman.ggplay.sea","i":"mau6ua","c":"a3UEQu","ds":"stories of original anime","r":3.9},{"t":"Arknights","p":"com.YoStarEN.Arknights","i":"6Muuj6","c":"AzvMvI","ds":"resist world turmoil","r":4.6},{"t":"Saint Seiya Awakening","p":"com.tencent.tmgp.sskeus","i":"bUMMnJ","c":"nai7ru","ds":"burn your cosmo","r":3.8},{"t":"Tom and Jerry: Chase","p":"com.netease.tjglobal","i":"RE2Qmv","c":"Maauju","ds":"steal cheese & trick Tom","r":4.2},{"t":"Find Out","p":"com.find.out.hidden.objects","i":"y6fbIy","c":"UUr7ia","ds":"time to relax","r":4.3},{"t":"Top War: Battle Game","p":"com.topwar.gp","i":"QBvUZf","c":"Je6B2z","ds":"tyrant rules the world","r":4.1},{"t":"State of Survival","p":"com.kingsgroup.sos","i":"mrUABZ","c":"rA6mNV","ds":"survive zombie apocalypse","r":4.4},{"t":"Dragon Raja","p":"com.zloong.eu.dr.gp","i":"Q2eAia","c":"mfE7Y2","ds":"puppeteer available now","r":4.2},{"t":"AFK Arena","p":"com.lilithgame.hgame.gp","i":"rm7fZa","c":"B7aqJr","ds":"tales of Esperia","r":4.6},{"t":"The Marvelous Snail","p":"com.ltgames.android.snail","i":"7Azjri","c":"2fI26j","ds":"to survive, to save","r":4.5},{"t":"Guns Girl - Honkai Gakuen","p":"om.fangcun.gg.en.aisa","i":"nNznNv","c":"QbZvFr","ds":"zombies apocalyptic","r":4.4},{"t":"Minimal Dungeon RPG","p":"com.capplay.mdrpg","i":"BYUbqb","c":"2JbeV3","ds":"joy simplified RPG","r":4.6},{"t":"Sky: Children of the Light","p":"com.tgc.sky.android","i":"73uiuA","c":"veAR3v","ds":"welcome land of dreams","r":4.7},{"t":"Legends of Runeterra","p":"com.riotgames.legendsofruneterra","i":"mEVQqj","c":"3EmUyq","ds":"soul will meet eventually","r":4.5},{"t":"The Seven Deadly Sins: Grand Cross","p":"com.netmarble.nanagb","i":"ZEqEBz","c":"amnQiF","ds":"breathtaking combat","r":4.3},{"t":"Bullet Echo","p":"com.zeptolab.bulletecho.google","i":"M7fIuR","c":"26QzIy","ds":"tactical team shooter","r":4.3},{"t":"GWENT: The Witcher Card Game","p":"com.cdprojektred.gwent","i":"bbN6Vi","c":"j6UMIr","ds":"join witcher universe","r":4.7},{"t":"Brawlhalla","p":"air.com.ubisoft.brawl.halla.platform.fighting.action.pvp","i":"YizJnb","c":"BUyuaF","ds":"thrilling fighting","r":4.2}]}
        """.trimIndent()

    /**
     * This is a computed getter with no caching, so every access parses the whole catalog and
     * builds new protos. Callers that need it repeatedly can hold on to the returned value.
     */
    val games: GamesProto
        get() {
            // Gson fills Games by matching the short JSON keys to its field names or annotations.
            // Any key that does not match leaves that field at its default, which is null for
            // strings.
            val games: Games = MemStore.gson.fromJson<Games>(catalogJson, object : TypeToken<Games>() {}.type)

            // The map call keeps the catalog's entry order. baseUrl is stored once on GamesProto
            // and is not joined to icon or cover here. Protobuf Java setters throw
            // NullPointerException when given null, so an entry with a missing string field makes
            // this getter throw.
            return GamesProto.newBuilder().setBaseUrl(games.baseUrl).addAllGames(
                games.games.map { g ->
                    GameProto.newBuilder()
                        .setName(g.name)
                        .setIcon(g.icon)
                        .setPackageName(g.packageName)
                        .setCover(g.background)
                        .setDesc(g.description)
                        .setRating(g.rating)
                        .build()
                }).build()
        }

    /**
     * Any exception, from resolving the service or from the call itself, is caught and returned as
     * null. Callers therefore cannot tell a failure from a null response.
     */
    suspend fun fetchRemote(): Games? {
        return try {
            // The first call to this method is what triggers the codeServiceLazy initializer.
            codeServiceLazy.value.getMessage()
        } catch (e: Exception) {
            null
        }
    }
}
