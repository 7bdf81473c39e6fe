/*
 * Reads a bundled JSON asset holding an array of integers and returns it as a list, with kind 0
 * reading codes2.json and kind 1 reading codes.json. Each instance is a no-argument function, so
 * it can be handed to Kotlin's lazy() to defer the read until first use. A read failure or a parse
 * failure prints a stack trace and yields an empty list, so callers never see these exceptions.
 * Only the two companion instances exist, because the constructor is private.
 */
package app.games.apps

import android.text.TextUtils
import app.datasource.MemStore
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.nio.charset.Charset

internal class CodeListLoader private constructor(private val kind:Int) : Function0<List<Int>> {
    override operator fun invoke(): List<Int> {
        val list: List<Int>
        when (kind) {
            0 -> {
                val string = try {
                    val open = MemStore.context.assets.open("codes2.json")
                    val buffer = ByteArray(open.available())
                    open.read(buffer)
                    open.close()
                    String(buffer, Charset.forName("UTF-8"))
                } catch (e:IOException) {
                    e.printStackTrace()
                    null
                }
                list = try {
                    // A failed read gives null, and an empty file gives an empty string, and both
                    // produce an empty list without calling Gson.
                    if (string == null || TextUtils.isEmpty(string)) {
                        ArrayList()
                    } else {
                        // The anonymous TypeToken carries the generic List<Int> type, which a
                        // plain class literal would lose to erasure.
                        MemStore.gson.fromJson<ArrayList<Int>>(string, object : TypeToken<List<Int>>() {}.type)
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                    ArrayList()
                }

                // JSON nulls inside the array are removed, so [1,null,3] becomes [1,3].
                return list.filterNotNull().toList()
            }

            1 -> {
                val string2 = try {
                    val open2 = MemStore.context.assets.open("codes.json")
                    val buffer2 = ByteArray(open2.available())
                    open2.read(buffer2)
                    open2.close()
                    String(buffer2, Charset.forName("UTF-8"))
                } catch (e:IOException) {
                    e.printStackTrace()
                    null
                }

                list = try {
                    if (string2 == null || TextUtils.isEmpty(string2)) {
                        ArrayList()
                    } else {
                        // If Gson returns null, for example for the text "null", the !! throws,
                        // and the catch below turns that into an empty list.
                        MemStore.gson?.fromJson<ArrayList<Int>>(string2, object : TypeToken<List<Int>>() {}.type)!!
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                    ArrayList()
                }

                return list.filterNotNull().toList()
            }

            else -> {
                // Any kind other than 0 or 1 throws here.
                throw NullPointerException()
            }
        }
    }

    /**
     * These are the initializers that GameCenter passes to lazy().
     */
    companion object {
        val codes2Loader = CodeListLoader(0)

        val codesLoader = CodeListLoader(1)
    }
}
