/*
 * Creates and holds the UI field for one layout field of a product form. The constructor picks a
 * view type from the layout field's type string, takes its BaseField and attaches the field's view
 * to the shared container. It also derives the required and hidden flags from the parsed layout.
 * Each handle belongs to a BlockView, through which getNextHandle walks across blocks in order. A
 * set of HandleListeners is informed by notifyListeners, and listeners added through addListener
 * are also handed to the field's presenter when the field owns one.
 */
package app.field;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.form.FormItemListener;

import app.manifest.dialog.BaseFragment2;

import app.product.ui.BaseField;
import app.product.ui.ItemListener;
import app.product.ui.PresenterOwner;
import app.product.ui.Selectable;

import viewtype.FieldViewType;
import viewtype.FallbackFieldType;
import viewtype.ProductFieldType;
import viewtype.SubProductFieldType;
import viewtype.SimpleFormFieldType;
import viewtype.DisplayFieldType;
import viewtype.CustomerCreditFieldType;
import viewtype.OriginFieldType;
import viewtype.BasicFieldType;
import app.viewtype.VoucherFieldType;
import viewtype.CreditAmountFieldType;
import viewtype.FormFieldType;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.BaseProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Klasse dient zum Erstellen und Zurueckgeben unterschiedlicher Formelement-Objekte zur Darstellung unterschiedlicher
 * Formular-Felder.
 */
public final class FieldHandle
{
    /**
     * Das zur Darstellung des Feldes gehoerende BaseField-Objekt.
     */

    private BaseField field;

    /**
     * Factory chosen by type in the constructor; its getViewType supplies the field.
     */
    private FieldViewType viewType;

    private final BaseLayoutField layoutField;

    /**
     * A copy-on-write set: each listener is registered at most once, and listeners may be added or
     * removed while notifyListeners is iterating.
     */
    private CopyOnWriteArraySet<HandleListener> listeners = new CopyOnWriteArraySet();

    private final BaseFragment2 fragment;

    private final ViewGroup container;

    private BlockView blockView;

    /**
     * Taken from the parsed layout's hidden flag; false when the layout leaves it unset.
     */
    private boolean hidden;

    /**
     * True only when the field exists and returned a view that was added to the container.
     */
    private boolean hasView;

    /**
     * Computed by updateRequired; refreshRequired recomputes it and markRequired can force it to
     * true.
     */
    private boolean required;

    /**
     * Erstellt den Handle fuer ein Formular-Feld.
     *
     * @param context    Context der APP
     */
    public FieldHandle(final Context context, final BaseFragment2 fragment, final BaseLayoutField layoutField, final BlockView blockView, final ViewGroup viewGroup)
    {
        // Only context, layoutField and blockView are checked; viewGroup is used right away, so a
        // null container fails on the next call instead.
        if (context == null)
        {
            throw new NullPointerException("context == null");
        }
        else if (layoutField == null)
        {
            throw new NullPointerException("model == null");
        }
        else if (blockView == null)
        {
            throw new NullPointerException("block == null");
        }
        else
        {
            this.container = viewGroup;
            this.container.setDescendantFocusability(262144);
            this.fragment = fragment;
            this.layoutField = layoutField;
            final int n = Logger.NONE;
            layoutField.parseLayout().toString();
            // Must come after layoutField is assigned, because updateRequired reads it.
            this.updateRequired();
            layoutField.parseLayout();
            if (layoutField.parseLayout().getHidden() != null)
            {
                this.hidden = layoutField.parseLayout().getHidden();
            }
            else
            {
                this.hidden = false;
            }
            this.blockView = blockView;
            final String type = layoutField.getType();
            FieldViewType viewType;
            // A missing or unknown type falls back to FallbackFieldType, and several form-like
            // types as well as "customer" share FormFieldType. Example: "payment_property" gets
            // SimpleFormFieldType, while "account_field" gets FormFieldType.
            if (type == null)
            {
                viewType = new FallbackFieldType(this);
            }
            else if (type.equals("fixed"))
            {
                viewType = new ProductFieldType(this);
            }
            else if (type.equals("subproduct"))
            {
                viewType = new SubProductFieldType(this);
            }
            else if (type.equals("personalization_property") || type.equals("customer_consent") || type.equals("account_field") || type.equals("rentero_connect_client") || type.equals("rentero_connect_client_authorized"))
            {
                viewType = new FormFieldType(this);
            }
            else if (type.equals("payment_property"))
            {
                viewType = new SimpleFormFieldType(this);
            }
            else if (type.equals("display"))
            {
                viewType = new DisplayFieldType(this);
            }
            else if (type.equals("customer_credit"))
            {
                viewType = new CustomerCreditFieldType(this);
            }
            else if (type.equals("origin"))
            {
                viewType = new OriginFieldType(this);
            }
            else if (type.equals("product"))
            {
                viewType = new BasicFieldType(this);
            }
            else if (type.equals("voucher"))
            {
                viewType = new VoucherFieldType(this);
            }
            else if (type.equals("credit_amount"))
            {
                viewType = new CreditAmountFieldType(this);
            }
            else if (type.equals("customer"))
            {
                viewType = new FormFieldType(this);
            }
            else
            {
                viewType = new FallbackFieldType(this);
            }
            this.viewType = viewType;
            this.field = this.viewType.getViewType();
            // Only the authorized client type gets an item listener here; other ItemListener
            // fields are left without one.
            if (field instanceof ItemListener)
            {
                if ("rentero_connect_client_authorized".equals(type)) {
                    ((ItemListener) field).setItemListener(new FormItemListener(14));
                }
            }
            // A field without a view is attached to nothing, and hasView stays false, so
            // BlockView.hasActiveFields ignores it.
            if (this.field != null)
            {
                final View view2 = this.field.getView2();
                if (view2 != null)
                {
                    this.hasView = true;
                    this.container.addView(view2);
                }
                else
                {
                    this.hasView = false;
                }
            }
            Objects.toString(this.viewType);
            Objects.toString(this.field);
        }
    }

    /**
     * Resolves the required flag in three steps. An explicit required value wins: it counts as
     * required unless its lower-case text is "false" or "no". Without it, a "fixed" field not
     * named "product", or any "payment_property" field, is required. Otherwise the field is
     * required only when its validation is exactly "required". Example: no required value, type
     * "fixed", name "product" and validation "required" give true through the last step.
     */
    private void updateRequired()
    {
        final BaseLayoutField layoutField = this.layoutField;
        layoutField.parseLayout();
        final Boolean requiredValue = layoutField.parseLayout().getRequired();
        boolean required = false;
        if (requiredValue != null)
        {
            // Locale.ENGLISH keeps the lower-casing independent of the device language.
            final String lowerCase = layoutField.parseLayout().getRequired().toString().toLowerCase(Locale.ENGLISH);
            if (!lowerCase.equals("false") && !lowerCase.equals("no"))
            {
                required = true;
            }
            this.required = required;
        }
        else if (layoutField.getType() != null && ((layoutField.getType().equals("fixed") && !layoutField.getName().equals("product")) || layoutField.getType().equals("payment_property")))
        {
            this.required = true;
        }
        else
        {
            layoutField.parseLayout();
            if (layoutField.parseLayout().getValidation() != null && layoutField.parseLayout().getValidation().equals("required"))
            {
                required = true;
            }
            this.required = required;
        }
    }

    /**
     * Fuegt einen Feld-Beobachter zu diesem Objekt hinzu.
     */
    public final void addListener(final HandleListener handleListener)
    {
        // The set ignores a duplicate, but the presenter is still given the listener again on each
        // call.
        this.listeners.add(handleListener);
        if (this.field instanceof PresenterOwner) {
            final FieldHandler presenter = ((PresenterOwner) this.field).getPresenter();
            if (presenter != null) {
                presenter.setListener(handleListener);
            }
        }
    }

    public final BlockView getBlockView()
    {
        return this.blockView;
    }

    public final FieldViewType getViewType() { return viewType; }

    public final BaseFragment2 getFragment()
    {
        return this.fragment;
    }

    public final BaseLayoutField getLayoutField()
    {
        return this.layoutField;
    }

    /**
     * Returns the next kept handle in the same block, or else the first handle of the next block
     * when that block has an active field. It returns null when this handle is not in its block's
     * list, as with an EmptyFragment field. Only the directly following block is tried, so the
     * result is null if that block has no active fields even when later blocks do. Example: with
     * handles [a, b], a yields b, and b yields the next block's first handle.
     */
    public final FieldHandle getNextHandle()
    {
        final BlockView blockView = this.blockView;
        final ArrayList<FieldHandle> fieldHandles = blockView.getFieldHandles();
        final int index = fieldHandles.indexOf(this);
        if (index == -1)
        {
            return null;
        }
        if (fieldHandles.size() > index + 1)
        {
            return fieldHandles.get(index + 1);
        }
        final BlockView nextBlock = blockView.getNextBlock();
        // A true hasActiveFields also means the list is non-empty, so get(0) stays in range; the
        // first handle need not be the active one.
        if (nextBlock != null && nextBlock.hasActiveFields())
        {
            return nextBlock.getFieldHandles().get(0);
        }
        return null;
    }

    public final CopyOnWriteArraySet<HandleListener> getListeners()
    {
        return this.listeners;
    }

    public final ViewGroup getContainer()
    {
        return this.container;
    }

    public final BaseField getField()
    {
        return this.field;
    }

    public final boolean isHidden()
    {
        return this.hidden;
    }

    public final boolean hasView()
    {
        return this.hasView;
    }

    public final boolean isRequired()
    {
        return this.required;
    }

    /**
     * True only when the field's request block is "personalization" and the block has a Selectable
     * that is not selected; ProductFieldHandler.buildSummary leaves such fields out.
     */
    public final boolean isPendingPersonalization()
    {
        final String name = "personalization";
        final BaseLayoutField layoutField = this.layoutField;
        if (name.equals(layoutField.getRequestBlock()))
        {
            final Selectable selectable = this.blockView.getSelectable();
            return selectable != null && !selectable.isSelected();
        }
        return false;
    }

    /**
     * Leitet das Ergebnis einer gestarteten Activity an das Feld weiter.
     *
     * @param requestCode
     *         Code mit welchem die spezifische Activity gestartet wurde
     * @param resultCode
     *         ACTIVITY.RESULT_OK, wenn erfolgreich.
     * @param data
     *         Daten der Activity
     */
    public final void forwardActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // The field gets the code, result and data unchanged and decides itself which request it
        // answers.
        this.field.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Meldet den Listeners, dass sich etwas in diesem FormModel geaendert hat.
     */
    public final void notifyListeners()
    {
        // Iterates a snapshot of the set, so listeners that register or unregister inside
        // onHandleChanged do not disturb this round.
        final CopyOnWriteArraySet<HandleListener> listeners = this.listeners;
        if (listeners != null)
        {
            final Iterator<HandleListener> iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                iterator.next().onHandleChanged(this);
            }
        }
    }

    public final void refreshRequired()
    {
        this.updateRequired();
    }

    /**
     * Stays true until refreshRequired recomputes the flag from the layout.
     */
    public final void markRequired() {
        this.required = true;
    }

    /**
     * toString method. Returns view type and field type.
     *
     * @return string with view type and field type
     */
    @Override
    public final String toString()
    {
        return FieldHandle.class.getSimpleName() + "{viewType=" + this.field + " fieldType=" + this.viewType + "}";
    }

    /**
     * Listener zum Beobachten von Veraenderungen.
     */
    public interface HandleListener
    {
        /**
         * Ruft die Veraenderung am Objekt ab.
         *
         * @param handle
         *         Handle, der das Event ausloest
         */
        void onHandleChanged(FieldHandle handle);
    }

    /**
     * Wird benachrichtigt, wenn sich das Produkt aendert.
     */
    public interface ProductListener
    {
        void onProductChanged(BaseProduct product);
    }
}
