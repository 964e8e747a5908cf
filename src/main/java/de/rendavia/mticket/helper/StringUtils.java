package de.rendavia.mticket.helper;

import android.content.Context;
import android.text.TextUtils;

import de.rendavia.mticket.di.product.MainComponentLocator;
import auth2.Authorization;
import de.rendavia.mticket.session.MobileShopSession;

public class StringUtils {

    private StringUtils() {
        // private constructor
    }

    /**
     * Checks if the specified character sequence is non-null and is graphic by calling {@link TextUtils#isGraphic(CharSequence)}.
     *
     * @param text the character sequence to be checked, may be null
     * @return true if the specified character sequence is non-null and is graphic, false otherwise
     * @see TextUtils#isGraphic(CharSequence)
     */
    public static boolean isGraphic(CharSequence text) {
        return text != null && TextUtils.isGraphic(text);
    }

    /**
     * Returns a user's initials.
     *
     * @return String with the initials.
     */
    public static String getInitials(Context context) {
        String initials = "";
        final MobileShopSession session = MainComponentLocator.getMainComponent(context).getSession();

        // Uses the session names only when both are non-empty.
        if (!TextUtils.isEmpty(session.getTConnectFirstName()) && !TextUtils.isEmpty(session.getTConnectLastName())) {
            initials = String.valueOf(session.getTConnectFirstName().charAt(0)) + session.getTConnectLastName().charAt(0);
            return initials;
        } else if (!session.getAuthorization().isEmpty()) {
            // Every JWT is checked and the last one yielding a two-word name wins; names with more
            // or fewer than two space-separated words give no initials.
            for (Authorization authorization : session.getAuthorization()) {
                if (authorization.getHeader().getType().equals(JWTHelper.AUTHORIZATION_TYPE_JWT)) {
                    final String fullUserName = JWTHelper.getDecodedValue(authorization.getHeader().getValue(), "name");

                    if (fullUserName != null) {
                        String splitName[] = fullUserName.split(" ");
                        if (splitName.length == 2) {
                            initials = String.valueOf(splitName[0].charAt(0)) + splitName[1].charAt(0);
                        }
                    }
                }
            }
        }
        return initials;
    }
}
