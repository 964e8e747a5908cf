/*
 * Builds one BlockView per product layout block, adds each to the page container in the given
 * order, and keeps both the block views and a flat list of all their kept field handles. Blocks
 * ask it for their successor, which is how field navigation crosses block boundaries. Adding
 * blocks only appends; clear empties the container and both lists together, and enabling is passed
 * down block by block.
 */
package app.field;

import android.content.Context;
import android.view.ViewGroup;

import app.manifest.dialog.BaseFragment2;

import de.rendavia.mticket.model.product.ProductLayoutBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Klasse verwaltet alle Produkt-Bloecke auf einer Seite.
 */
public final class ProductBlockManager {

    private BaseFragment2 fragment;

    private final Context context;

    private final ViewGroup container;

    /**
     * Block views in insertion order, the same order as their views in the container.
     */
    private ArrayList blockViews = new ArrayList();

    /**
     * All blocks' handles concatenated in block order, without EmptyFragment fields, matching each
     * BlockView's own list.
     */
    private ArrayList fieldHandles = new ArrayList();

    private final boolean hideHeader;

    /**
     * @param fragment   Das Fragment, in welchem sich das Form befindet
     * @param layout     Container, in den die Bloecke eingefuegt werden
     * @param hideHeader Blendet die Kopfzeilen der Bloecke aus
     */
    public ProductBlockManager(final BaseFragment2 fragment, final ViewGroup layout, final boolean hideHeader)
    {
        this.context = layout.getContext();
        this.fragment = fragment;
        this.container = layout;
        this.hideHeader = hideHeader;
    }

    public final void addBlock(final ProductLayoutBlock block)
    {
        // The BlockView builds its fields in its constructor, so its handle list is complete when
        // it is copied here.
        final BlockView blockView = new BlockView(this.context, block, this, this.fragment, this.hideHeader);
        this.fieldHandles.addAll(blockView.getFieldHandles());
        this.blockViews.add(blockView);
        this.container.addView(blockView);
    }

    public final void addBlocks(final List<ProductLayoutBlock> blocks)
    {
        final Iterator<ProductLayoutBlock> iterator = blocks.iterator();
        ProductLayoutBlock productLayoutBlock;
        while (iterator.hasNext())
        {
            productLayoutBlock = iterator.next();
            this.addBlock(productLayoutBlock);
        }
    }

    public final void clear()
    {
        this.container.removeAllViews();
        this.blockViews.clear();
        this.fieldHandles.clear();
    }

    public final ArrayList getBlockViews()
    {
        return this.blockViews;
    }

    public final ArrayList getFieldHandles()
    {
        return this.fieldHandles;
    }

    /**
     * Returns the block added directly after child, or null when child is the last one.
     */
    public final BlockView getNextBlock(final BlockView child)
    {
        final ArrayList<BlockView> list = this.blockViews;
        final int indexOf = list.indexOf((Object) child) + 1;
        if (indexOf < list.size())
        {
            return list.get(indexOf);
        }
        return null;
    }

    /**
     * True as soon as one block has an active field; false when none has one or there are no
     * blocks.
     */
    public final boolean hasActiveFields()
    {
        final ArrayList<BlockView> list = this.blockViews;
        final Iterator<BlockView> iterator = list.iterator();
        do
        {
            if (iterator.hasNext())
            {
                continue;
            }
            return false;
        }
        while (!iterator.next().hasActiveFields());
        return true;
    }

    /**
     * Passes the flag to every kept field of every block.
     */
    public final void setBlocksEnabled(final boolean enabled)
    {
        if (this.blockViews == null)
        {
            return;
        }
        final ArrayList<BlockView> list = this.blockViews;
        final Iterator<BlockView> iterator = list.iterator();
        while (iterator.hasNext())
        {
            iterator.next().setFieldsEnabled(enabled);
        }
    }
}
