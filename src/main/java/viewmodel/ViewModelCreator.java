/*
 * Builds a BrowserViewModel from an owner and a Bundle, plus two maps fetched from the stored
 * providers on each create call.
 */
package viewmodel;

import android.os.Bundle;

import java.util.Map;

import owner.ViewModelOwner;

import di.CartItemGroups;
import di.ProductDataForm;

public final class ViewModelCreator {
    private final ProductDataForm primaryMapProvider;
    private final CartItemGroups secondaryMapProvider;

    public ViewModelCreator(ProductDataForm productDataForm, CartItemGroups cartItemGroups) {
        this.primaryMapProvider = productDataForm;
        this.secondaryMapProvider = cartItemGroups;
    }

    public final BrowserViewModel create(ViewModelOwner viewModelOwner, Bundle bundle) {
        // Both get() results are cast to a raw Map, so a provider that yields anything else throws
        // ClassCastException here.
        Map primaryMap = (Map) this.primaryMapProvider.get();
        Map secondaryMap = (Map) this.secondaryMapProvider.get();
        return new BrowserViewModel(viewModelOwner, bundle, primaryMap, secondaryMap);
    }
}
