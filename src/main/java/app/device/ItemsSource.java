package app.device;

import java.util.List;

public interface ItemsSource {

    /**
     * Emits beacon lists fetched at the given interval.
     */
    gc.e_2<List<Beacon>> getItems(long interval);
}
