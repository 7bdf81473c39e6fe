package app.network.api

import com.miderex.gamebooster.datasource.apps.model.Games
import app.net.annotation.f

interface GameInfoApi {
    /**
     * The full address sits in the annotation instead of being built per call.
     */
    @f("https://gamedata.example/boost/gameInfo.json")
    suspend fun getMessage(): Games
}
