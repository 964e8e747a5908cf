/*
 * Adapts the single-choice dialog to universities that are linked to semester types; it both sends
 * and receives semester-type changes. createChoices records each choice's non-zero semester type
 * id by key. Selecting a university looks up that id and passes it to each registered listener,
 * but only when the field type is FieldTypeDefault. A semester-type change received from elsewhere
 * narrows getChoices to the matching universities and resets the dialog so its items are rebuilt.
 */
package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;

import de.rendavia.mticket.model.manifest.SemesterInferfaces.SemesterTypeChangedListener;
import de.rendavia.mticket.model.manifest.SemesterInferfaces.SemesterTypeChangedProvider;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rendavia.mticket.view.fieldtype.FieldTypeDefault;
import de.rendavia.mticket.view.viewtypes.content.Choice;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ViewTypeDialogSingleChoiceUniversity extends ViewTypeDialogSingleChoice implements SemesterTypeChangedProvider, SemesterTypeChangedListener {

    private static final String TAG = "ViewTypeDialogSingleChoiceUniversity";

    /**
     * 0 or any negative value turns filtering off. A positive value keeps only choices with
     * exactly that semester type id.
     */
    private int mSemsterType = 0;
    private final HashMap<String, Integer> mUniToSemesterType = new HashMap<>();
    /**
     * The copy-on-write set drops duplicate listeners and allows adding or removing listeners
     * while a notification loop runs.
     */
    private CopyOnWriteArraySet<SemesterTypeChangedListener> mSemsterChangedListener = new CopyOnWriteArraySet<>();

    public ViewTypeDialogSingleChoiceUniversity(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager, "");
    }

    @Override
    protected EosUiViewHolderListItem onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        // Replaces the parent's view completely, so the icon switch there is not used.
        EosUiListItem rootView = new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconLabelStyle);
        EosUiViewHolderListItem statelessHolder = new EosUiViewHolderListItem(rootView);

        statelessHolder.setValueText(model.getLabel());
        statelessHolder.setIconLeftDrawable(getContext().getResources().getDrawable(R.drawable.eos_ui_ic_idcard));
        return statelessHolder;
    }

    @Override
    public void setValueChoice(Choice choice) {
        super.setValueChoice(choice);
        if (choice != null) {
            notifySemesterTypeChanged();
        }
    }

    @Override
    public void setValue(String key) {
        super.setValue(key);
        // Notifies whenever a selection exists afterwards, including when the key was rejected and
        // an earlier selection remains.
        if (getSelectedChoice() != null) {
            notifySemesterTypeChanged();
        }
    }

    private void notifySemesterTypeChanged() {
        if (getLayoutFieldManager().getFieldType() instanceof FieldTypeDefault) {
            int semesterTypeId = uniToSemesterType(getSelectedChoice().toValueString());
            for (SemesterTypeChangedListener listener : mSemsterChangedListener) {
                listener.onSemesterTypeChanged(semesterTypeId);
            }
        }
    }

    @Override
    protected List<Choice> createChoices() {
        List<Choice> choices = super.createChoices();
        for (Choice choice : choices) {
            if (choice.getSemesterTypeId() != 0) {
                mUniToSemesterType.put(choice.getKey(), choice.getSemesterTypeId());
            }
        }
        return choices;
    }

    private int uniToSemesterType(String uniKey) {
        Integer semesterTypeId = mUniToSemesterType.get(uniKey);
        // A key with no recorded id maps to 0.
        return semesterTypeId == null ? 0 : semesterTypeId;
    }

    @Override
    public List<Choice> getChoices() {
        List<Choice> choices = super.getChoices();
        if (mSemsterType > 0) {
            // A new filtered list is built on each call while filtering is on. Semester type 2
            // keeps only choices whose id is 2, and the cached full list stays as it is.
            ArrayList<Choice> filteredChoices = new ArrayList<>(choices.size());
            for (Choice choice : choices) {
                if (choice.getSemesterTypeId() == mSemsterType) {
                    filteredChoices.add(choice);
                }
            }
            choices = filteredChoices;
        }
        return choices;
    }

    @Override
    public void onSemesterTypeChanged(int semType) {
        if (semType != mSemsterType) {
            this.mSemsterType = semType;
            // Only a real change resets the dialog.
            resetDialog();
        }
    }

    @Override
    public boolean addSemesterTypeChangedListener(SemesterTypeChangedListener listener) {
        // Null and this instance itself are refused, so the field never notifies itself. Those
        // cases and duplicates return false.
        if (listener != null && !listener.equals(this)) {
            return mSemsterChangedListener.add(listener);
        }
        return false;
    }

    @Override
    public boolean removeSemesterTypeChangedListener(SemesterTypeChangedListener listener) {
        return mSemsterChangedListener.remove(listener);
    }
}
