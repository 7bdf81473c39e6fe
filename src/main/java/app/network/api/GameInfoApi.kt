package app.network.api

import com.miderex.gamebooster.datasource.apps.model.Games
import retrofit2.http.GET

interface GameInfoApi {
    /**
     * The full address sits in the annotation instead of being built per call.
     */
    @GET("https://gamedata.example/boost/gameInfo.json")
    suspend fun getMessage(): Games
}
