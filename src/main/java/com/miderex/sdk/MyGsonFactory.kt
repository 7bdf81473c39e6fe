/*
 * Provides two lazily built Gson instances: a plain one and one with custom deserializers for
 * Boolean values and for AllServers2. The AllServers2 adapter parses the raw JSON with the plain
 * instance, then rebuilds every city list so each entry holds exactly one server. Each entry is
 * stamped with a type for the list it came from: 1 normal, 2 premium, 3 vip, 4 ads. Premium cities
 * are marked isPremium before that split, so every premium entry carries the flag.
 */
package com.miderex.sdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo

import java.lang.reflect.Type

class MyGsonFactory {
    companion object {
        /**
         * Has no custom adapters, so AllServersTypeAdapter can parse with it without re-entering
         * itself.
         */
        val originalGson by lazy {
            Gson()
        }

        val gson by lazy {
            val builder = GsonBuilder()
            builder.registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            // The adapter receives originalGson, so building gson also builds that plain instance.
            builder.registerTypeAdapter(AllServers2::class.java, AllServersTypeAdapter(originalGson))
            builder.create()
        }
    }

    // Accepts "true"/"false" as well as 1/0; anything else becomes null.
    class BooleanTypeAdapter : JsonDeserializer<Any?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any? {
            val str = try {
                json.asString
            } catch (e: Exception) {
                null
            }
            // Matching is exact and case-sensitive: "TRUE" misses here, then fails the integer
            // parse below and ends as null.
            return when (str) {
                "true" -> {
                    true
                }
                "false" -> {
                    false
                }
                else -> {
                    val int = try {
                        // For a JSON number this truncates, so 1.9 becomes 1 and gives true. For a
                        // string it parses an integer, so "1" gives true while "1.9" throws and
                        // gives null.
                        json.asInt
                    } catch (e: Exception) {
                        null
                    }
                    when (int) {
                        1 -> {
                            true
                        }
                        0 -> {
                            false
                        }
                        else -> {
                            null
                        }
                    }
                }
            }
        }
    }

    // Splits every city into one entry per server, each tagged with the kind of list it came from.
    class AllServersTypeAdapter(private val originalGson: Gson) : JsonDeserializer<Any?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any? {

            // Turns the element back into text and parses it with originalGson, so Boolean fields
            // inside the server data use Gson's default handling, not BooleanTypeAdapter.
            val allServers =
                originalGson.fromJson<AllServers2>(json.toString(), object : TypeToken<AllServers2>() {}.type)

            // When parsing yields no object, the adapter returns null instead of building an empty
            // AllServers2.
            allServers ?: return null

            // Mutates the parsed premium cities before flattening, because each flattened entry
            // copies its city's isPremium; the other lists keep whatever the JSON gave.
            allServers.premiumServers?.forEach {
                it.isPremium = true
            }

            // Example: a city with servers [a, b] becomes two entries sharing the city's fields,
            // with serversList [a] and [b]. A city with a null serversList adds nothing, and a
            // null list stays null rather than becoming empty.
            val normalServers =
                allServers.normalServers?.let { nServers ->
                    ArrayList<CityWithOneServerVo>().apply {
                        nServers.forEach {
                            addAll(it.serversList?.map { server ->
                                CityWithOneServerVo(
                                    cityId = it.cityId,
                                    serversList = listOf(server),
                                    cityName = it.cityName,
                                    nation = it.nation,
                                    abbreviation = it.abbreviation,
                                    speedTestFilePath = it.speedTestFilePath,
                                    isPremium = it.isPremium,
                                    type = 1
                                )
                            } ?: listOf())
                        }
                    }

                }

            // Same flattening as the normal list, but each entry gets type 2, and every isPremium
            // copied here is already true.
            val premiumServers =
                allServers.premiumServers?.let { nServers ->
                    ArrayList<CityWithOneServerVo>().apply {
                        nServers.forEach {
                            addAll(it.serversList?.map { server ->
                                CityWithOneServerVo(
                                    cityId = it.cityId,
                                    serversList = listOf(server),
                                    cityName = it.cityName,
                                    nation = it.nation,
                                    abbreviation = it.abbreviation,
                                    speedTestFilePath = it.speedTestFilePath,
                                    isPremium = it.isPremium,
                                    type = 2
                                )
                            } ?: listOf())
                        }
                    }

                }

            // Ads entries get type 4 while vip entries below get 3, so the numbers do not follow
            // the order the lists are built in.
            val adsServers =
                allServers.adsServers?.let { nServers ->
                    ArrayList<CityWithOneServerVo>().apply {
                        nServers.forEach {
                            addAll(it.serversList?.map { server ->
                                CityWithOneServerVo(
                                    cityId = it.cityId,
                                    serversList = listOf(server),
                                    cityName = it.cityName,
                                    nation = it.nation,
                                    abbreviation = it.abbreviation,
                                    speedTestFilePath = it.speedTestFilePath,
                                    isPremium = it.isPremium,
                                    type = 4
                                )
                            } ?: listOf())
                        }
                    }

                }

            val vipServers =
                allServers.vipServers?.let { nServers ->
                    ArrayList<CityWithOneServerVo>().apply {
                        nServers.forEach {
                            addAll(it.serversList?.map { server ->
                                CityWithOneServerVo(
                                    cityId = it.cityId,
                                    serversList = listOf(server),
                                    cityName = it.cityName,
                                    nation = it.nation,
                                    abbreviation = it.abbreviation,
                                    speedTestFilePath = it.speedTestFilePath,
                                    isPremium = it.isPremium,
                                    type = 3
                                )
                            } ?: listOf())
                        }
                    }

                }

            // Builds a new object instead of returning the parsed one; the four lists are replaced
            // by their flattened forms, and code, port, mcc and time are copied unchanged.
            return AllServers2(
                code = allServers.code,
                port = allServers.port,
                normalServers = normalServers,
                premiumServers = premiumServers,
                adsServers = adsServers,
                vipServers = vipServers,
                mcc = allServers.mcc,
                time = allServers.time

            )
        }


    }
}
