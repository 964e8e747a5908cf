/*
 * Lazy value supplier whose invoke() switches on the kind fixed at construction. Most kinds return
 * a constant message string. Kind 1 instead returns a list of items collected from the service
 * registry. Nothing is computed until invoke() is called, so the registry is read at that moment
 * and not when the supplier is created.
 */
package app.messages;

import app.common.ItemWrapper;
import app.image.KindComparator;
import app.registry.ServiceRegistry;
import app.registry.ServiceRegistryEntry;
import app.signet.CollectionUtils;
import kotlin.jvm.functions.Function0;
import ticketing.FavouriteExternalProductsUseCase;
import ticketing.VRRTicketManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ConstantMessageSupplier implements Function0 {
    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return "Could not read file 'ivanto_0010_05_data.json'";
            case 1:
                Iterable<ServiceRegistryEntry> serviceRegistryEntries =
                                (Iterable<ServiceRegistryEntry>) ServiceRegistry.getAll();
                Comparator<ServiceRegistryEntry> comparator = new KindComparator(0);
                // Entries are sorted into a copy using KindComparator(0), so the order of the
                // returned items follows that comparator and not the registry's order.
                List<ServiceRegistryEntry> sortedEntries = CollectionUtils.sortedCopy(serviceRegistryEntries, comparator);
                Iterator<ServiceRegistryEntry> iterator = sortedEntries.iterator();

                List<ItemWrapper.Item> items = new ArrayList<>();

                while (iterator.hasNext()) {
                    ServiceRegistryEntry serviceRegistryEntry = iterator.next();
                    ItemWrapper.Item entryItem = serviceRegistryEntry.getItem();
                    // Entries whose item is null are dropped, so the list can be shorter than the
                    // registry. An empty registry yields an empty list.
                    if (null != entryItem)
                        items.add(entryItem);
                }

                return items;
            case 2:
                return "onDidCheckOut(data, checkInData)";
            case 3:
                int id = FavouriteExternalProductsUseCase.DEFAULT_VALUE;
                return "We already have an active childproduct. Update ticketdetail and price in activechildproduct...";
            case 4:
                id = VRRTicketManager.BONUS_LIMIT;
                return "Product has bonus tickets";
            // Any kind other than 0 to 4, including negative values, ends up here.
            default:
                return "resetting set origin zones";
        }
    }

    public ConstantMessageSupplier(int kind) {
        this.kind = kind;
    }
}
