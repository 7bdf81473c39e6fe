/*
 * Holds one mutable static string shared across the app, null until assigned.
 */
package app.network;

public final class Defaults {
    public static String defaultValue;
}
