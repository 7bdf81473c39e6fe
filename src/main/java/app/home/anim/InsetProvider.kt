/*
 * Exposes one read-only integer top inset for implementers to supply.
 */
package app.home.anim

interface InsetProvider {
  val insetTop: Int
}
