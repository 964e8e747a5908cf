/*
 * Builds the view for one product layout block: a vertical container holding an inflated content
 * layout, into which a FieldHandle for each layout field adds its own view, followed by an
 * optional hint row and an optional headline in the header frame. Handles whose field is an
 * EmptyFragment keep their attached view but are left out of the handle list, so navigation,
 * activity checks and enabling skip them. The owning ProductBlockManager supplies the block order
 * for getNextBlock. Each kept field gets onViewReady only after every view of the block is
 * attached.
 */
package app.field;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.manifest.dialog.BaseFragment2;

import app.product.ui.BaseField;
import app.product.ui.EmptyFragment;
import app.product.ui.Selectable;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.ProductLayoutBlock;

import eos.uptrade.ui_components.EosUiText;

import java.util.ArrayList;
import java.util.Iterator;

public final class BlockView extends LinearLayout
{

    /**
     * Handles kept for navigation, activity checks and enabling, in layout field order;
     * EmptyFragment fields and null layout fields are excluded.
     */
    private ArrayList<FieldHandle> fieldHandles = null;

    /**
     * The last Selectable field found in the block, or null if there is none;
     * FieldHandle.isPendingPersonalization reads its selection state.
     */
    private Selectable selectable = null;

    private ProductLayoutBlock block;

    private BaseFragment2 fragment;

    private ProductBlockManager manager;

    private final LinearLayout contentLayout;

    private FrameLayout headerFrame;

    public BlockView(Context context, final ProductLayoutBlock layoutBlock, final ProductBlockManager blockManager,
            final BaseFragment2 fragment, final boolean hideHeader)
    {
        super(context);

        this.block = layoutBlock;

        this.manager = blockManager;

        this.fragment = fragment;

        // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the block spans the
        // parent's width and is as tall as its content, whether or not params were already set.
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.getLayoutParams();
        if (layoutParams3 == null)
        {
            layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        }
        layoutParams3.width = -1;
        layoutParams3.height = -2;
        this.setLayoutParams(layoutParams3);
        this.setClipToPadding(false);

        // Inflated without a parent so the explicit LayoutParams below take effect; FieldHandle
        // appends each field view to this layout, not to the block itself.
        this.contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.block_content_layout, null,
                false);
        this.contentLayout.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -2));

        this.headerFrame = (FrameLayout) this.contentLayout.findViewById(R.id.block_header_container);
        if (hideHeader)
        {
            this.headerFrame.setVisibility(View.GONE);
        }

        this.addView(this.contentLayout);
        // Null entries in the block's field list are skipped, so the list can end up shorter than
        // its initial capacity.
        this.fieldHandles = new ArrayList<>(this.block.getFields().size());
        for (final BaseLayoutField layoutField : this.block.getFields())
        {
            if (layoutField != null)
            {
                // Creating the handle already attaches the field's view to contentLayout, even for
                // fields that are dropped from the list below.
                final FieldHandle fieldHandle = new FieldHandle(context, fragment, layoutField, this, this.contentLayout);
                final BaseField viewType = fieldHandle.getField();
                // Throws NullPointerException here if the handle produced no field, before the
                // instanceof checks.
                viewType.getClass();
                if (!(viewType instanceof EmptyFragment))
                {
                    this.fieldHandles.add(fieldHandle);
                }
                // If several fields are Selectable, the later one replaces the earlier.
                if (fieldHandle.getField() instanceof Selectable)
                {
                    this.selectable = (Selectable) fieldHandle.getField();
                }
            }
        }
        final ProductLayoutBlock block = this.block;
        final String hintText = block.getHintText();
        // The hint row lands after all field views because the handles have already appended
        // theirs.
        if (block.hasHintText())
        {
            final TextView hintTextView =
                    (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.c_list_row_text,
                            this, false);
            hintTextView.setText(hintText);
            this.contentLayout.addView(hintTextView);
        }
        if (this.block.hasHeadline() || this.hasActiveFields())
        {
            if (this.block.hasHeadline())
            {
                final EosUiText headerText2 =
                        (EosUiText) LayoutInflater.from(context).inflate(R.layout.e_headline_text, null, false);
                headerText2.setText(layoutBlock.getHeadline());
                // Index 0 puts the headline ahead of anything else in its container; without a
                // header frame it becomes the first child of the content layout, above the fields.
                if (this.headerFrame != null)
                {
                    this.headerFrame.addView(headerText2, 0);
                } else
                {
                    this.contentLayout.addView(headerText2, 0);
                }
            }
        }
        // Runs only once every view of the block, including the hint and headline, is in place.
        for (final FieldHandle fieldHandle2 : this.fieldHandles)
        {
            fieldHandle2.getField().onViewReady();
        }
    }

    /**
     * Returns the first kept handle whose layout field has the given name, or null; s must not be
     * null, and EmptyFragment fields are never found.
     */
    public final FieldHandle findFieldHandle(final String s)
    {
        for (final FieldHandle fieldHandle : this.fieldHandles)
        {
            if (fieldHandle != null && fieldHandle.getLayoutField() != null
                    && s.equals(fieldHandle.getLayoutField().getName()))
            {
                return fieldHandle;
            }
        }
        return null;
    }

    public final BaseFragment2 getFragment()
    {
        return this.fragment;
    }

    public final ArrayList<FieldHandle> getFieldHandles()
    {
        return this.fieldHandles;
    }

    public final ProductLayoutBlock getBlock()
    {
        return this.block;
    }

    public final BlockView getNextBlock()
    {
        return this.manager.getNextBlock(this);
    }

    public final Selectable getSelectable()
    {
        return this.selectable;
    }

    /**
     * True when at least one kept handle attached a view and its field reports its visibility
     * condition as met; false for a block with no kept handles.
     */
    public final boolean hasActiveFields()
    {
        final ArrayList<FieldHandle> fieldHandles = this.fieldHandles;
        if (fieldHandles == null)
        {
            return false;
        }
        for (final FieldHandle fieldHandle : fieldHandles)
        {
            if (fieldHandle.hasView() && fieldHandle.getField().isVisibilityMet())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the flag to every kept field; EmptyFragment fields are not refreshed.
     */
    public final void setFieldsEnabled(final boolean enabled)
    {
        final ArrayList<FieldHandle> fieldHandles = this.fieldHandles;
        if (fieldHandles == null)
        {
            return;
        }
        final Iterator<FieldHandle> iterator = fieldHandles.iterator();
        while (iterator.hasNext())
        {
            iterator.next().getField().refreshEnabled(enabled);
        }
    }
}
