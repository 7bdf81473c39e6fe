/*
 * Gson type token that carries the Games type for deserialization.
 */
package app.games.apps

import com.miderex.gamebooster.datasource.apps.model.Games

class GamesTypeToken : com.google.gson.reflect.TypeToken<Games>()
