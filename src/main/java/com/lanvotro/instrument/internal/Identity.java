package com.lanvotro.instrument.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session's user, sent with the session data.
 */
public final class Identity {
    private volatile String emailAddress;

    public final void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    final JSONObject toJson() throws JSONException {
        return new JSONObject().put("email", emailAddress);
    }
}
