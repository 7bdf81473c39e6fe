/*
 * Bundle key for the page URL, prefixed with the app's package name.
 */
package app.html

import app.datasource.MemStore

object HtmlConstants {
    val htmlUrlKey = "${MemStore.context.getPackageName()}.KEY_HTML_URL"
}
