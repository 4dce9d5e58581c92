/*
 * Validates phone number strings.
 */
package base.lib.core.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1 and then 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        // Null gives false. "13912345678" matches, while "12912345678", a leading "+86" or any
        // spaces do not.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
