package ticket.element;

import resource.Resource;

/**
 * An asset fetcher.
 *
 */
public interface Fetcher {

    /**
     * Fetches an asset.
     * @param mobileAccount The current mobile account type.
     * @param type          The fallback type.
     * @return A flow of the asset's bytes.
     */
    gc.e_2<Resource<byte[]>> fetch(MobileAccount mobileAccount, ErrorResponses.AztecFallbackSource type);
}
