/*
 * Process-wide mutable list of package names; buildWhitelist keeps only its system entries.
 */
package app.booster

object AppFilterList {
    var packageNames = ArrayList<String>()
}
