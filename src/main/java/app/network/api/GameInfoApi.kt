package app.network.api

import app.firebase.FirebaseRepository
import com.miderex.gamebooster.datasource.apps.model.Games
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import retrofit2.http.GET
import retrofit2.http.Url

interface GameInfoApi {
    /**
     * The full address is given per call: the catalogue address below unless a setting names another.
     */
    @GET
    suspend fun getMessage(@Url url: String = gameInfoUrl("https://gamedata.example/boost/gameInfo.json")): Games
}

/**
 * The catalogue's address from the remote-config setting game_info_url (res/xml/remote_config_defaults.xml points
 * it at the local server); without a valid one the address stays as written.
 */
fun gameInfoUrl(default: String): String {
    val repo = FirebaseRepository.getInstance()
    return (repo.getRemoteConfig()?.getString("game_info_url") ?: repo.defaultValues["game_info_url"])
        ?.takeIf { it.toHttpUrlOrNull() != null } ?: default
}
