/*
 * Static holder whose initializer compiles a pattern matching a whole line of the form IMPORT_URL
 * <text>, with the bracketed text as group 1, and sets route to bypass-lan.
 */
package app.rule;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class ImportRule
{
    public static final ImportRule INSTANCE = null;

    public static String route;

    static
    {
        Intrinsics.checkNotNullParameter("^IMPORT_URL\\s*<(.+)>\\s*$", "pattern");
        Pattern pattern = Pattern.compile("^IMPORT_URL\\s*<(.+)>\\s*$");
        Intrinsics.checkNotNullExpressionValue(pattern, "Pattern.compile(pattern)");
        Intrinsics.checkNotNullParameter(pattern, "nativePattern");

        // route is a mutable public static, so other code may replace this default.
        route = "bypass-lan";
    }
}
