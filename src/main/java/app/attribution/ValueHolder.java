package app.attribution;

/**
 * Process-wide static with no synchronisation; it stays null until assigned.
 */
public final class ValueHolder {
  public static String value;
}
