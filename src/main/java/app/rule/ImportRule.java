package app.rule;

import java.util.regex.Pattern;

import y.t.c.k;

public final class ImportRule
{
    public static final ImportRule INSTANCE = null;

    /**
     * Set to "bypass-lan" when the class initializes; the field is public and not final, so
     * callers can reassign it.
     */
    public static String route;

    static
    {
        k.e("^IMPORT_URL\\s*<(.+)>\\s*$", "pattern");
        Pattern pattern = Pattern.compile("^IMPORT_URL\\s*<(.+)>\\s*$");
        k.d(pattern, "Pattern.compile(pattern)");
        k.e(pattern, "nativePattern");

        route = "bypass-lan";
    }
}
