/*
 * Contract that exposes an AppDirectories instance through getProvider.
 */
package app.device;

import storage.files.AppDirectories;

public interface ProviderSource {

    AppDirectories getProvider();
}
