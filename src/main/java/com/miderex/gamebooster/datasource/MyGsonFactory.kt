/*
 * Holds two Gson instances, each built on first read and then reused: one with a custom Boolean
 * deserializer and one with default settings. Each lazy property calls a shared Provider, a
 * Function0 whose integer id decides which instance it builds, and casts the Any result back to
 * Gson.
 */
package com.miderex.gamebooster.datasource

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

object MyGsonFactory {

    val gson by lazy { Provider.gsonProvider() as Gson }

    val jsonParser by lazy { Provider.parserProvider() as Gson }

    // Accepts "true"/"false" strings and 1/0 numbers; anything else yields null.
    class BooleanTypeAdapter : JsonDeserializer<Boolean> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Boolean? {
            // The checks run in order: string false, string true, then integer value. For a JSON
            // object asString throws, and the catch turns that into a failed match so the later
            // checks still run.
            val isFalse = try {
                json.asString=="false"
            } catch (e:Exception){
                false
            }
            if (isFalse==true){
                return false
            }
            val isTrue = try {
                json.asString=="true"
            } catch (e:Exception){
                false
            }
            if (isTrue==true){
                return true
            }
            // JSON numbers and numeric strings reach this check, since asString gives "1" rather
            // than "true" for them; 1 or "1" yields true, 0 yields false, and 2 yields null.
            val zeroOrOne = try {
                json.asInt
            } catch (e:Exception){
                null
            }
            if (zeroOrOne==0){
                return false
            }
            if (zeroOrOne==1){
                return true
            }
            return null
        }

    }

    // Creates the lazily built instances, chosen by id.
    private class Provider(private val id:Int) : Function0<Any> {
        override fun invoke(): Any {
            return when (id) {
                0 ->{
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
                    gsonBuilder.create()
                }
                1 -> Gson()
                else -> throw null!!
            }
        }

        companion object {
            val gsonProvider = Provider(0)
            val parserProvider = Provider(1)
        }
    }

}
