package de.rendavia.mticket.buyticket.product;

import android.content.Context;

/**
 * Lets the fragment's DialogHelperFactory type create helpers through ProductHelperFactory.
 */
public final class DialogHelperFactoryAdapter implements ProductDialogHelper.DialogHelperFactory {
    private final ProductHelperFactory factory;

    DialogHelperFactoryAdapter(ProductHelperFactory factory) {
        this.factory = factory;
    }

    public static w5.e_2 create(ProductHelperFactory factory) {
        return w5.e_2.a(new DialogHelperFactoryAdapter(factory));
    }

    @Override
    public final ProductDialogHelper createDialogHelper(Context context) {
        return this.factory.create(context);
    }
}
