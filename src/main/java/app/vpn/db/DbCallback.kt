package app.vpn.db

import w.v.g
import w.x.a.b

/**
 * Overrides a with an empty body, so calls to it do nothing.
 */
class DbCallback : g.b() {
    override fun a(db: b) {
    }
}
