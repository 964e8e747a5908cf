package de.rendavia.mticket.buyticket.product;

/**
 * Injects the dialog helper factory into an {@link ExternalProductFragment}.
 */
public final class ProductFactoryInjector {

    /**
     * Sets the fragment's field directly, so this must run before the fragment first uses its
     * dialog helper factory.
     */
    public static void injectFactory(ExternalProductFragment fragment, ProductDialogHelper.DialogHelperFactory factory) {
        fragment.dialogHelperFactory = factory;
    }
}
