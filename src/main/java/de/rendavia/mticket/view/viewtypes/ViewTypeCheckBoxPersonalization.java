package de.rendavia.mticket.view.viewtypes;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PermissionUtils;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.fieldtype.FieldTypeDefault;
import de.rentero.mobile.android.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The user of the app needs to decide whether or not his contact data will be used automatically or if he wants to personalize them.
 *
 * To achieve this one can offer him to import the contact data of his address book or choose to manually insert the required data.
 * If he chooses the manual insertion the contact data fields get expanded and offer the fields one wants to insert.
 */
public class ViewTypeCheckBoxPersonalization extends ViewTypeDialogCheckbox implements IViewTypePersonalizationSwitch {

	private static final String TAG = "ViewTypeCheckBoxPersonalization";

	private final ArrayList<LayoutFieldManager> mPersonalizationViews = new ArrayList<>();

	private boolean mViewsFound = false;

	public ViewTypeCheckBoxPersonalization(LayoutFieldManager fieldView) {
		super(fieldView, "personalization_property");
    }

	@Override
	protected void setInitalState() {
		// Checked means contact data is used automatically, so personalization fields start
		// hidden.
		getViewHolder().setChecked(true);
	}

	@Override
	public void onViewClick(EosUiViewHolder viewHolder) {
		super.onViewClick(viewHolder);

		// The choice dialog only appears when unchecking and the contacts permission is already
		// granted; otherwise manual entry is the only path.
		if (!isChecked() && PermissionUtils.hasContactsPermission(getContext())) {
			showDialog();
		}
	}

	@Override
	public void onViewCreated() {
		setChildVisibility(isChecked());
	}

	@Override
	public void setValue(String value) {
		// Throws NullPointerException on null. Any value other than "true", "false" or "{}" is
		// stored as "false".
		if (value.equals("true") || value.equals("false")) {
			setChildVisibility(Boolean.parseBoolean(value));
			super.setValue(value);
		} else if (value.equals("{}")) {
			setChildVisibility(true);
			super.setValue("true");
		} else {
			setChildVisibility(false);
			super.setValue("false");
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button is labelled for the address book, so it opens the contact picker;
		// the positive button means manual entry.
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
			getFragment().startContactPicker();
		}

		super.onClick(dialog, which);
	}

	@Override
	public void buildDialog(AlertDialog.Builder alertDialog) {
		alertDialog.setTitle(null);
		alertDialog.setMessage(getContext().getResources().getString(R.string.eos_ms_contact_chooser_title));
		alertDialog.setPositiveButton(R.string.eos_ms_contact_chosser_insert_manually, this);
		alertDialog.setNegativeButton(R.string.eos_ms_contact_chooser_address_book, this);
	}

	@Override
	public boolean isPersonalized() {
		return !isChecked();
	}

	private void setChildVisibility(boolean visibility) {
		int visibilityInt;
		// Inverted on purpose: checked hides the personalization fields, unchecked shows them.
		if (visibility) {
			visibilityInt = View.GONE;
		} else {
			visibilityInt = View.VISIBLE;
		}

		// The sibling list is collected once on the first call and reused afterwards.
		if (mViewsFound) {
			for (LayoutFieldManager viewField : mPersonalizationViews) {
				viewField.getViewType().getViewHolder().getView().setVisibility(visibilityInt);
				viewField.getViewType().resetError();
			}
		} else {
			mViewsFound = true;

			for (LayoutFieldManager viewField : getLayoutFieldManager().getBlock().getLayoutFieldManagerList()) {
				// Only default field types count as personalization fields; others in the block
				// are left as they are and logged.
				if (viewField.getFieldType() instanceof FieldTypeDefault) {
					viewField.getViewType().getViewHolder().getView().setVisibility(visibilityInt);
					viewField.getViewType().resetError();

					mPersonalizationViews.add(viewField);
				} else {
					LogCat.w(TAG, "setChildVisibility: viewType=" + viewField.getViewType());
				}
			}
		}
	}

	@Override
	public void fillSummary(Map<String, String> summaryList, boolean saveToFavourites) {
		/*
		 * Personalization fields should not be displayed in summary list.
		 */
	}

}
