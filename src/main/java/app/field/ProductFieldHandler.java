/*
 * Field handler for a single product form that adds the product's identifier and ticket-matching
 * name to what the base FieldHandler writes and reads. One constructor sets up from ProductData,
 * wires the subproduct and zone fields together and connects manifest listeners. The other sets up
 * from a BaseProduct with a set of handle listeners. Both register listeners before finishSetup.
 * buildSummary gathers current field values into a ProductSummary, and fillFields fills subproduct
 * fields separately from the rest of the JSON.
 */
package app.field;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import choice.ViewTypeChoiceSubProduct;

import app.product.ui.BaseField;

import app.summary.ProductNameCallback;

import payment.model.ProductSummary;

import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.manifest.ListenerFilter;
import de.rendavia.mticket.model.manifest.ValueListener;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ProductData;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Feld-Handler fuer ein Produkt. Schreibt den Produkt-Identifier und den Ticket-Matching-Namen in das JsonObjekt.
 */
public final class ProductFieldHandler extends FieldHandler
{
    private ProductIdentifier identifier;

    private String ticketMatchingName;

    /**
     * Initialisiert einen ProductFieldHandler.
     *
     * @param data
     *         Produkt Daten, welche den Identifier und den Ticket-Matching-Namen enthalten
     */
    public ProductFieldHandler(final FragmentActivity fragmentActivity, final ArrayList blocks, final ProductData data,
            final FieldHandle.HandleListener handleListener)
    {
        super(fragmentActivity, blocks, null);
        this.identifier = data.getProductDetails();
        this.ticketMatchingName = data.getTicketMatchingName();

        // Looks for the first ViewTypeChoiceSubProduct among the "subproducts" block fields and,
        // if the "fields" block has a "zones" field, makes that field its selection listener; the
        // zones field must implement ProductListener or the cast fails. The loop stops after the
        // first match.
        final Iterator<String> iterator = this.getFieldsForBlock("subproducts").keySet().iterator();
        while (iterator.hasNext())
        {
            final BaseField field2 = ((FieldHandle) this.getFieldsForBlock("subproducts").get(iterator.next())).getField();
            if (field2 instanceof ViewTypeChoiceSubProduct && this.getFieldsForBlock("fields")
                    .containsKey("zones"))
            {
                final FieldHandle fieldHandle = (FieldHandle) this.getFieldsForBlock("fields").get("zones");
                ((ViewTypeChoiceSubProduct) field2).setSelectionListener((FieldHandle.ProductListener) fieldHandle.getField());
                break;
            }
        }
        // Every manifest field filter is offered every manifest value listener, so 3 filters and 4
        // listeners give 12 accept calls.
        final ArrayList<ValueListener> list = this.collectManifestItems();
        for (final ListenerFilter listenerFilter : (ArrayList<ListenerFilter>) this.collectManifestFields())
        {
            for (final ValueListener listener : list)
            {
                listenerFilter.accept(listener);
            }
        }
        // In both constructors listeners are set before finishSetup runs.
        this.setListener(handleListener);
        this.finishSetup();
    }

    /**
     * Initialisiert einen ProductFieldHandler.
     *
     * @param baseProduct
     *         Produkt, welches den Identifier und den Ticket-Matching-Namen enthaelt
     */
    public ProductFieldHandler(final Context context, final ArrayList blocks, final BaseProduct baseProduct, final CopyOnWriteArraySet copyOnWriteArraySet)
    {
        super(context, null, blocks);
        this.identifier = baseProduct.getProductDetails();
        this.ticketMatchingName = baseProduct.getTicketMatchingName();
        // A null listener set is allowed and registers nothing.
        if (copyOnWriteArraySet != null)
        {
            final Iterator iterator = copyOnWriteArraySet.iterator();
            while (iterator.hasNext())
            {
                this.setListener((FieldHandle.HandleListener) iterator.next());
            }
        }
        this.finishSetup();
    }

    /**
     * Schreibt Produkt-Identifier und Ticket-Matching-Namen in das JsonObjekt.
     */
    @Override
    public final void applyChanges(
            final JsonObject objectNode, final boolean remove, final boolean useDiscountedPrice)
    {
        // The base class handles the fields first; the product identifier and ticket-matching name
        // follow under their own keys.
        super.applyChanges(objectNode, remove, useDiscountedPrice);
        objectNode.n(GsonFactory.getGson().p(this.identifier), "identifier");
        objectNode.n(GsonFactory.getGson().p(this.ticketMatchingName), "ticket_matching_name");
    }

    /**
     * Sammelt die Werte aller Felder in einer Zusammenfassung und uebergibt diese dem Listener.
     */
    public final void buildSummary(final FieldHandler.Listener valueChangedListener)
    {
        // LinkedHashMap keeps the values in the order the fields add them.
        final LinkedHashMap lnkMap = new LinkedHashMap();
        for (final FieldHandle fieldHandle : (ArrayList<FieldHandle>) this.fieldList)
        {
            // Fields waiting on an unselected personalization block are left out of the summary.
            if (!fieldHandle.isPendingPersonalization())
            {
                fieldHandle.getField().collectValues(lnkMap);
            }
        }
        // The summary starts with an empty name; ProductNameCallback receives the lookup result
        // for it.
        final ProductSummary productSummary = new ProductSummary("", lnkMap);
        try
        {
            new ProductRepositoryWrapperImpl(this.context).getProductByIdentifier(this.identifier,
                            new ProductNameCallback(productSummary));
        }
        catch (Exception ex)
        {
            // A failed lookup is only logged, and the summary is still delivered.
            Logger
                    .logError("ProductFieldHandler",
                            "buildSummaryResult: error resolving product name: " + ex);
        }
        // Reached in every case, whether or not the name lookup threw.
        valueChangedListener.onValueChanged(productSummary);
    }

    @Override
    public final void fillFields(final JsonObject objectNode)
    {
        // A "subproducts" object is filled on its own first, wrapped in a fresh root under the
        // same key; any other non-null value is only logged and stays in the node for the main
        // pass.
        final JsonElement subproductsJsonNode = objectNode.get("subproducts");

        // Holds the original subproducts element so it can be restored; stays null when there was
        // none or it was not an object.
        JsonElement remove = null;
        if (null != subproductsJsonNode)
        {
            if (subproductsJsonNode instanceof JsonObject)
            {
                remove = subproductsJsonNode;
                final JsonObject subproductsRootNode = new JsonObject();
                subproductsRootNode.n(subproductsJsonNode, "subproducts");
                super.fillFields(subproductsRootNode);
                objectNode.z("subproducts");
            }
            else
            {
                Logger.logError("ProductFieldHandler",
                        "expected json object but have " + subproductsJsonNode);
            }
        }
        // the removed subproducts are put back, also when filling the remaining fields fails
        try
        {
            super.fillFields(objectNode);
        }
        finally
        {
            if (!(null == remove))
            {
                objectNode.n(remove, "subproducts");
            }
        }
    }

    @Override
    public final ProductIdentifier getProduct()
    {
        return this.identifier;
    }

}
