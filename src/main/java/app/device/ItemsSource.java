/*
 * Contract for a source that emits beacon lists as a flow for a given interval.
 */
package app.device;

import java.util.List;

public interface ItemsSource {

    kotlinx.coroutines.flow.Flow<List<Beacon>> getItems(long interval);
}
