package de.rendavia.mticket.model.tconnect;

/**
 * This class represents the Authentication Server's response including the access token.
 */
public class TClientAuthResponse {
    /**
     * Snake_case matches the response key; renaming this field leaves the token unread and null.
     */
    private String access_token;

    /**
     * This output includes the raw access token, so anything that logs this object also writes the
     * token.
     */
    @Override
    public String toString() {
        return "TClientAuthResponse{" +
                "access_token='" + access_token + '\'' +
                '}';
    }

    public String getAccessToken() {
        return access_token;
    }
}
