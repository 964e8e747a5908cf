/*
 * Represents a field with nothing to show or store: it builds no row, reports an empty string as
 * its value, ignores every input and view update, and writes nothing to JSON.
 */
package app.product.ui;

import android.view.LayoutInflater;

import app.field.FieldHandle;
import app.field.ValidationHandle;
import app.validation.model.ValidationError;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.product.BaseLayoutField;
import ui.row.RowView;

public final class EmptyFragment extends BaseField {
    public EmptyFragment(FieldHandle block) {
        super(block);
    }

    @Override
    public final String getValue() {
        return "";
    }

    @Override
    public final void setValue(String value) {
        // nothing
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField field) {
        // A null result means this field supplies no row view to its block.
        return null;
    }

    @Override
    protected final void handleClick(RowView view) {
    }

    @Override
    public final void writeToJson(JsonObject json, boolean forApi, boolean excludePrivate) {
        // nothing
    }

    @Override
    public final ValidationHandle applyResult(ValidationError result) {
        // Validation errors are still wrapped in a handle bound to this field rather than ignored.
        return new ValidationHandle(this, result);
    }

    @Override
    public final void setValueFromInput(String inputValue) {
        // nothing
    }

    @Override
    protected final void updateViewState(RowView view, String value, int currentState) {
        // nothing
    }
}
