package de.rendavia.mticket.model.tconnect;

import de.rendavia.mticket.model.BaseModel;

/**
 * This class represents the data to be sent to the Authentication Server in exchange
 * for an access token.
 */
public class TClientAuthRequestBody extends BaseModel {
    /**
     * Field names use snake_case because they are the wire names of the request body; renaming
     * them changes what is sent.
     */
    private String client_id;
    private String code;

    public TClientAuthRequestBody(String clientId) {
        client_id = clientId;
    }
}
