/*
 * Turns the bundled remote config defaults XML into a key/value map by walking parser events. The
 * name of the latest start tag decides whether text is stored as the key or the value, and a
 * closing value tag commits the pair. Spaces are stripped from both.
 */
package app.firebase

import android.content.Context
import android.content.res.XmlResourceParser
import android.text.TextUtils
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class RemoteConfigXmlParser(val context: Context) {

    /**
     * Reads the key/value entries of the remote config defaults XML resource.
     */
    fun parse(): Map<String, String> {

        val configMap = hashMapOf<String, String>()

        val parser = context.resources.getXml(R.xml.remote_config_defaults)
        try {
            var currentTag = ""
            var key = ""
            var value = ""
            var eventType = parser.eventType

            while (eventType != XmlResourceParser.END_DOCUMENT) {
                when (eventType) {
                    XmlResourceParser.START_DOCUMENT -> {
                    }
                    XmlResourceParser.START_TAG -> {
                        currentTag = parser.name
                    }
                    XmlResourceParser.TEXT -> {
                        if (currentTag == "key") {
                            key = parser.text.replace(" ", "")
                        }
                        if (currentTag == "value") {
                            value = parser.text.replace(" ", "")
                        }
                    }
                    XmlResourceParser.END_TAG -> {
                        // The pair is committed only when both halves are non-empty. A skipped
                        // entry's non-empty half is not cleared and can carry into the next entry
                        // if that entry lacks its own text. A duplicate key overwrites the earlier
                        // value.
                        if (parser.name == "value" && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            configMap[key] = value
                            key = ""
                            value = ""
                        }
                    }
                }
                eventType = parser.next()
            }
        } finally {
            // The parser is closed even when reading throws, and the exception still reaches the
            // caller.
            parser.close()
        }

        return configMap
    }


}
