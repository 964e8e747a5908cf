package app.manifest.dialog;

import java.io.File;

import app.resources.ResourceEntry;

/**
 * Callbacks for downloading resource files.
 */
public interface DownloadCallback {

    /**
     * @param entry the resource entry
     * @param file  the file
     */
    void onFileReady(ResourceEntry entry, File file);


    /**
     * Called once when everything is finished; result reports success.
     */
    void onCompleted(boolean result);
}
