/*
 * Holds the hash that StatLogger and ArrayLogBuilder require hashedPackage to match before
 * logging.
 */
package app.logconfig.builder

object LogSettings {
    var ignoredHash: String = ""
}
