package de.rendavia.mticket.view.viewtypes;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rentero.mobile.android.R;

/**
 * Alert dialog whose body is a subclass-provided text editor, wrapped in a layout that also holds
 * an error line and an optional description.
 */
public abstract class ViewTypeCustomAlertDialog extends ViewTypeAlertDialog {

    private static final String TAG = "ViewTypeCustomAlertDialog";

    private ViewGroup mDialogView;

    private TextEditorInterface mClientDialogView;

    private TextView mDialogError;

    private TextView mDialogDesc;

    /**
     * Constructor
     *
     * @param fieldManager
     * @param iconIdentifier
     */
    public ViewTypeCustomAlertDialog(final LayoutFieldManager fieldManager, final String iconIdentifier) {
        super(fieldManager, iconIdentifier);
    }

    @Override
    public AlertDialog getDialog() {
        return super.getDialog();
    }

    /**
     * Built lazily and once; later calls return the same view, so the editor and error views keep
     * their state between shows.
     */
    public View getDialogView() {
        if (mDialogView == null) {
            // inflate container from XML
            mDialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.eos_ms_custom_dialog_view_wrapper, getLayoutFieldManager().getParentView(), false);

            // now add the client dialog ui
            mClientDialogView = createDialogView();
            // The wrapper was inflated with attachToRoot false, so the client editor is added by
            // hand here.
            mDialogView.addView(mClientDialogView.getView());

            // add other stuff
            mDialogError = (TextView) mDialogView.findViewById(R.id.dialog_error);

            String desc = getLayoutFieldManager().getModel().getDescription();
            // Whitespace-only descriptions are treated as absent and the description view stays in
            // its layout default state.
            if (desc != null && desc.trim().length() > 0) {
                mDialogDesc = (TextView) mDialogView.findViewById(R.id.dialog_desc);
                mDialogDesc.setText(desc);
                mDialogDesc.setVisibility(View.VISIBLE);
            }
        }
        return mDialogView;
    }

    @Override
    public void showDialog() {
        super.showDialog();

        // check if this field contains a different text than the default preset and set this on edittext
        if (getValue() != null && !getValue().equals(getDefaultValueFromContent())) {
            mClientDialogView.setText(getValue());
        }

        // set focus to dialog view
        EosViewUtils.setKeyboardFocus(mClientDialogView.getView());

        // place cursor at the end of text
        // IMPORTANT: we HAVE to set this after the requestFocus() call because only then is the cursor visible
        final Handler mHandler = new Handler();
        // Posted with zero delay so it runs after the focus request has been handled; only then is
        // the cursor visible at the end.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClientDialogView.setCursorToEnd();
            }
        }, 0);
    }

    @Override
    public AlertDialog.Builder buildDialog(AlertDialog.Builder builder) {
        builder.setView(getDialogView());
        builder.setPositiveButton(R.string.eos_ms_dialog_set, this);
        builder.setNegativeButton(R.string.eos_ms_dialog_cancel, this);

        return builder;
    }

    /**
     * Enable or disable a button.
     *
     * @param button  The ordinal of the button to be set
     * @param enabled Whether the button should be enabled
     */
    protected void setButtonEnabled(final int button, final boolean enabled) {
        // getButton returns null before the dialog is shown, so the call does nothing then.
        Button b = getDialog().getButton(button);
        if (b != null) {
            b.setEnabled(enabled);
        }
    }

    /**
     * This method has to be overriden and should create the view that will be displayed
     * in the dialog.
     *
     * @return the created dialogview
     */
    public abstract TextEditorInterface createDialogView();

    /**
     * This method returns the dialogs content view (having been created through createDialog() before)
     *
     * @return the created dialogview content
     */
    public TextEditorInterface getClientDialogView() {
        // Builds the dialog view if needed so callers get the editor even before the dialog was
        // opened.
        if (mClientDialogView == null) {
            // still in pre-setup state. initialize dialog up to input-view and return it
            getDialogView();
        }
        return mClientDialogView;
    }

    @Override
    public void setLocalValidationError(String errorMessage) {
        // The error views exist only after getDialogView(); before that only the base class
        // records the error.
        if (mDialogError != null) {
            mDialogError.setText(errorMessage);
            mDialogError.setVisibility(View.VISIBLE);
        }
        super.setLocalValidationError(errorMessage);
    }

    @Override
    public void resetError() {
        if (mDialogError != null) {
            mDialogError.setText(null);
            mDialogError.setVisibility(View.GONE);
        }
        super.resetError();
    }

    /**
     * This Interface should be implemented by the widget used as
     * textfield for custom dialogs. This simply offers more comfortable approach
     * than using the datatypes offered by the dialog stuff.
     */
    public interface TextEditorInterface {

        public View getView();

        public String getText();

        public void setText(String text);

        public void setCursorToEnd();
    }

}
