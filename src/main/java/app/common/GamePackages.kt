/*
 * Keeps two process-wide values in a companion object: a replaceable list of AppProto records for
 * installed apps, which starts empty, and a fixed array of Android package names. @JvmField
 * exposes both to Java callers as plain static fields with no getters, so Java and Kotlin code
 * read and write the same storage directly.
 */
package app.common

import com.miderex.gamebooster.datasource.proto.AppProto

class GamePackages {
    companion object {
        /**
         * Declared as var so callers swap in a whole new list; through the List type, readers see
         * no mutating methods.
         */
        @JvmField
        var installedApps: List<AppProto> = ArrayList()

        /**
         * Entries are exact package names, compared as written with case included; the array
         * reference is val, but its elements can still be reassigned by index.
         */
        @JvmField
        val gamePackages = arrayOf(
            "com.tencent.iglite",
            "com.tencent.ig",
            "com.mobile.legends",
            "com.dts.freefireth",
            "com.activision.callofduty.shooter",
            "com.ngame.allstar.eu",
            "jp.konami.pesam",
            "com.futureplay.battleground",
            "com.miHoYo.GenshinImpact",
            "com.netease.ko",
            "com.netease.chiji",
            "com.mojang.minecraftpe",
            "com.supercell.brawlstars",
            "com.supercell.clashroyale",
            "com.supercell.clashofclans",
            "com.forulo.pkcheshy",
            "com.ludo.king",
            "com.more.dayzsurvival.gp",
            "com.nianticlabs.pokemongo",
            "com.netease.g78na.gb",
            "ru.azurinteractive.robotwarfare",
            "com.mega_play_games.ocean.raft.shark.craft.survival_games.crafting.building.last_day.survive.fishing.hungry",
            "com.roblox.client",
            "com.rockstargames.gtasa",
            "com.nekki.shadowfight",
            "com.onetongames.kingofthehill",
            "com.firsttouchgames.dls7",
            "com.lords.legends.gp",
            "com.yalla.yallagames",
            "com.king.candycrushsaga",
            "com.innersloth.spacemafia",
            "com.onepunchman.ggplay.sea",
            "com.YoStarEN.Arknights",
            "com.tencent.tmgp.sskeus",
            "com.netease.tjglobal",
            "com.find.out.hidden.objects",
            "com.topwar.gp",
            "com.kingsgroup.sos",
            "com.zloong.eu.dr.gp",
            "com.lilithgame.hgame.gp",
            "com.ltgames.android.snail",
            "om.fangcun.gg.en.aisa",
            "com.capplay.mdrpg",
            "com.tgc.sky.android",
            "com.riotgames.legendsofruneterra",
            "com.netmarble.nanagb",
            "com.zeptolab.bulletecho.google",
            "com.cdprojektred.gwent",
            "air.com.ubisoft.brawl.halla.platform.fighting.action.pvp"
        )
    }
}
