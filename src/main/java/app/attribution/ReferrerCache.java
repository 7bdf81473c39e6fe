/*
 * Holds one referrer string in a static field, shared process-wide and null until assigned.
 */
package app.attribution;

public final class ReferrerCache {
  public static String referrer;
}
