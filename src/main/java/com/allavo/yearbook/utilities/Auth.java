/*
 * Exposes the signed-in user, stored as JSON under the "user" preference and parsed into a
 * VerifySmsResponse whenever an instance is created.
 */
package com.allavo.yearbook.utilities;

import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

public class Auth {
    private static Auth auth = null;

    private Auth() {

    }

    /**
     * Builds a new instance on every call, so the user is re-read from preferences each time.
     */
    public static Auth getInstance() {
        auth = new Auth();
        return auth;
    }

    private VerifySmsResponse User = new Gson().fromJson(Prefs.getString("user", ""), VerifySmsResponse.class);


    public VerifySmsResponse getUser() {
        return User;
    }
}
