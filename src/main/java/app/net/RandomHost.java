/*
 * Builds random strings of letters and digits and wraps them into a host name ending in .com. It
 * also keeps a fixed set of four native library file names.
 */
package app.net;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.random.Random;

public final class RandomHost {
    public static final RandomHost INSTANCE = null;
    public static final Set<String> nativeLibs = SetsKt.setOf(new String[]{"libabcd.so", "libbcde.so", "libff.so", "libvv.so"});

    public static final String randomString(int i){
        StringBuffer sb = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each pick is a uniform index 0–61 into the 62 characters of str. Any i of zero or less
        // skips the loop and returns an empty string.
        if (i > 0){
            int i1 = 0;
            do {
                i1++;
                sb.append(str.charAt(Random.Default.nextInt(62)));
            } while (i1 < i);
        }
        String str1 = sb.toString();
        return str1;
    }

    public static final String randomDomain(String middle){

        // For example, middle "cdn" gives a name shaped like xY3.cdnAb9z.com: three random
        // characters, a dot, middle followed by four random characters, then .com.
        return randomString(3) + "." + middle + randomString(4) + ".com";
    }

}
