package world.rive.utils;

import java.util.regex.Pattern;

/**
 * Checks on the values a member enters for his account and profile.
 */
public class ProfileUtil {
    private static final String TAG = ProfileUtil.class.getSimpleName();
    private static final Pattern EMAIL_PATTERN = Pattern.compile(UIConstants.EMAIL_FORMAT_PATTERN);

    /**
     * Tells whether the text has the form of an e-mail address ({@link UIConstants#EMAIL_FORMAT_PATTERN}).
     *
     * @param tag   the caller's log tag
     * @param email the text to check, may be null
     * @return true when the whole text is an e-mail address
     */
    public static boolean checkEmailFormat(String tag, String email) {
        boolean isValid = email != null && EMAIL_PATTERN.matcher(email).matches();
        if (!isValid) {
            Logger.v(tag, "checkEmailFormat: not an e-mail address");
        }
        return isValid;
    }
}
