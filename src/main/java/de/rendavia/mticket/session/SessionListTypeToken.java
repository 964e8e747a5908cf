/*
 * Captures ArrayList<Authorization> for Gson; only code in this package can instantiate it.
 */
package de.rendavia.mticket.session;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import auth2.Authorization;

public final class SessionListTypeToken extends TypeToken<ArrayList<Authorization>> {
    SessionListTypeToken() {
    }
}
