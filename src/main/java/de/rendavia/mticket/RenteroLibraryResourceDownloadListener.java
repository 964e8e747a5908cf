package de.rendavia.mticket;

import java.io.File;

import de.rendavia.mticket.model.resource.Resource;

/**
 * Told for each downloaded resource and when the download run has finished.
 */
public interface RenteroLibraryResourceDownloadListener {
    void onResourceDownloaded(Resource resource, File file);

    /**
     * Called once at the end of the run; success is false when the run did not succeed.
     */
    void onResourceDownloadFinished(boolean success);
}
