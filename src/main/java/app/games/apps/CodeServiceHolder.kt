/*
 * Supplies the GameInfoApi instance from SingletonProvider, in the form of an initializer for
 * Kotlin lazy.
 */
package app.games.apps

import app.datasource.SingletonProvider
import app.network.api.GameInfoApi

internal object CodeServiceHolder : Function0<GameInfoApi> {
    override operator fun invoke(): GameInfoApi {
        return SingletonProvider.getInstance(GameInfoApi::class.java)
    }
}
