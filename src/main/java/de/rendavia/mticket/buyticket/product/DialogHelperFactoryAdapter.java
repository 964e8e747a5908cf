/*
 * Adapts ProductHelperFactory to the DialogHelperFactory interface. create wraps one adapter in a
 * Dagger InstanceFactory, so every get returns that same adapter, while each createDialogHelper
 * call builds a new helper.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;

public final class DialogHelperFactoryAdapter implements ProductDialogHelper.DialogHelperFactory {
    private final ProductHelperFactory factory;

    DialogHelperFactoryAdapter(ProductHelperFactory factory) {
        this.factory = factory;
    }

    public static javax.inject.Provider create(ProductHelperFactory factory) {
        return dagger.internal.InstanceFactory.create(new DialogHelperFactoryAdapter(factory));
    }

    @Override
    public final ProductDialogHelper createDialogHelper(Context context) {
        return this.factory.create(context);
    }
}
