package de.rendavia.mticket;

/**
 * Receives the access token of a client authorization, or the status of the failed request.
 */
public interface RenteroLibraryAccessTokenCallback {
    void onAccessTokenAvailable(String accessToken);

    /**
     * Called when the token request fails; status gives the failure in place of a token.
     */
    void onAccessTokenRequestFailed(int status);
}
