package de.rendavia.mticket.view;

import android.content.Context;
import android.view.ViewGroup;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.model.product.BaseLayoutBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the LayoutBlockViews inserted into one container and a flat list of their field managers,
 * kept in the same order as the blocks were added.
 */
public class LayoutBlockManager
{
    // Context
    private final Context mContext;

    // root
    private final ViewGroup mContainer;

    private List<LayoutBlockView> mBlocks = new ArrayList<>();

    private List<LayoutFieldManager> mFields = new ArrayList<>();

    private BaseFragment mFragment;

    private final boolean isCalledFromSubProduct;

    /**
     * Constructor
     *
     * @param fragment   Fragment, will be assigned to every FieldView
     * @param container  container
     */
    public LayoutBlockManager( BaseFragment fragment, ViewGroup container, boolean isCalledFromSubProduct )
    {
        mContext = container.getContext();
        mFragment = fragment;
        mContainer = container;
        this.isCalledFromSubProduct = isCalledFromSubProduct;
    }

    /**
     * Empties the container and both lists together, so getNextLayoutBlock and getFields never see
     * views that are no longer attached.
     */
    public void clear()
    {
        mContainer.removeAllViews();
        mBlocks.clear();
        mFields.clear();
    }

    /**
     * adds every LayoutBlock as an child to the root
     */
    public void addBlocks( List<BaseLayoutBlock> blocks )
    {
        for( BaseLayoutBlock block : blocks )
        {
            addBlock( block );
        }
    }

    /**
     * adds the LayoutBlock as an child to the root
     */
    public void addBlock( BaseLayoutBlock block )
    {
        // The block view builds its field managers in its constructor, so its list is complete
        // before it is collected here.
        LayoutBlockView blockView = new LayoutBlockView( mContext, block, this, mFragment, isCalledFromSubProduct );
        mFields.addAll( blockView.getLayoutFieldManagerList() );

        mBlocks.add( blockView );
        mContainer.addView( blockView );
    }

    /**
     * @return the following LayoutBlock
     */
    public LayoutBlockView getNextLayoutBlock( LayoutBlockView block )
    {
        // indexOf gives -1 for a block not managed here, so the index becomes 0 and the first
        // block is returned in that case.
        int index = mBlocks.indexOf( block ) + 1;
        if( index < mBlocks.size() )
        {
            return mBlocks.get( index );
        }
        else
        {
            // Null marks the last block; callers stop walking the fields here.
            return null;
        }
    }

    /**
     * Will temporarily disable (or reenable) all LayoutFieldViews
     */
    public void setLayoutFieldViewsDisabledTemporary( boolean disabled )
    {
        if( mBlocks == null )
        {
            return;
        }

        for( LayoutBlockView block : mBlocks )
        {
            block.setLayoutFieldViewsDisabledTemporary( disabled );
        }
    }

    /**
     * Checks every block and returns true if at least one block has a visible child.
     *
     * @return true when a child view is visible
     */
    public boolean hasVisibleChild()
    {
        for( LayoutBlockView block : mBlocks )
        {
            if( block.hasVisibleChild() )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return List of all LayoutBlocks
     */
    public List<LayoutBlockView> getBlocks()
    {
        // Returns the live list, not a copy; changes made by callers affect this manager.
        return mBlocks;
    }

    /**
     * @return List of all FieldViews across all LayoutBlocks
     */
    public List<LayoutFieldManager> getFields()
    {
        return mFields;
    }

}
