package de.rendavia.mticket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.viewtypes.IViewTypePersonalizationSwitch;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiText;

import java.util.ArrayList;
import java.util.List;

/**
 * LayoutBlockView Class
 */
public class LayoutBlockView extends LinearLayout
{

    private static final String TAG = "LayoutBlockView";
    private final LinearLayout content;
    /**
     * Reference to the connected Model
     */
    private BaseLayoutBlock mModel = null;
    /**
     * Reference to the LayoutBlockManager
     */
    private LayoutBlockManager mLayoutBlockManager = null;
    /**
     * Reference to the Fragment for this LayoutBlockView
     */
    private BaseFragment mFragment = null;
    private ArrayList<LayoutFieldManager> mViewList = null;

    private FrameLayout headline;

    private IViewTypePersonalizationSwitch mPersoSwitch = null;

    /**
     * Constructor
     */
    public LayoutBlockView( Context context, BaseLayoutBlock layoutBlock, LayoutBlockManager layoutBlockManager, BaseFragment fragment, boolean isCalledFromSubProduct )
    {
        // Builds the whole block in its constructor: field views, then the hint, then the
        // headline, and finally the onViewCreated notification.
        super( context );

        // store the handed over (parameter) objects
        mModel = layoutBlock;
        mLayoutBlockManager = layoutBlockManager;
        mFragment = fragment;

        // A freshly constructed view has no layout params yet, so this usually creates new ones
        // that fill the width and wrap the height.
        LinearLayout.LayoutParams params = ( LayoutParams ) getLayoutParams();
        if( params == null )
        {
            params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        }
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams( params );

        setClipToPadding( false ); // Let Shadows of children not clipped to padding

        final LayoutInflater inflater = LayoutInflater.from( context );
        this.content = ( LinearLayout ) inflater.inflate( R.layout.eos_ms_rentero_layoutblock_default_no_bg, null, false );
        this.content.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        headline = ( FrameLayout ) this.content.findViewById( R.id.rentero_layoutblock_headLine );

        // The headline frame stays gone for sub-products even when insertHeadline later adds text
        // to it.
        if( isCalledFromSubProduct )
        {
            headline.setVisibility( View.GONE );
        }

        // insert the content view
        this.addView( this.content );

        // create the fieldviews
        createFieldViews( context, layoutBlock );

        // create a hint view if there is one
        createHintView();

        // set the headline if we have one (or if there is a visible child view)
        if( mModel.hasHeadline() || hasVisibleChild() )
        {
            insertHeadline( context, layoutBlock );
        }

        // let all viewtypes know we completed instantiating them
        // in case they need to do some additional initializing
        notifyViewCreated();
    }

    /**
     * Adds the headline to the block if the model has one
     */
    private void insertHeadline( Context context, BaseLayoutBlock layoutBlock )
    {
        // Index 0 puts the headline before the fields and hint already added. It falls back to
        // content when the layout has no headline frame.
        if( mModel.hasHeadline() )
        {
            final LayoutInflater inflater = LayoutInflater.from( context );
            EosUiText headlineView = ( EosUiText ) inflater.inflate( R.layout.eos_ms_rentero_layoutblock_default_headline, null, false );
            headlineView.setText( layoutBlock.getHeadline() );
            if( headline != null )
            {
                headline.addView( headlineView, 0 );
            }
            else
            {
                this.content.addView( headlineView, 0 );
            }
        }
    }

    /**
     * Checks every field in this block and returns true if at least one field has a view.
     *
     * @return true when a child view is visible
     */
    public boolean hasVisibleChild()
    {
        // Only null before createFieldViews has run, for example while the constructor is still
        // building the block.
        if( mViewList == null )
        {
            return false;
        }
        for( LayoutFieldManager fieldView : mViewList )
        {
            // A field only counts when it produced a view and its view type is configured as
            // visible.
            if( fieldView.hasView() && fieldView.getViewType().isVisibleConfigured() )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Instantiates every field of the block
     */
    private void createFieldViews( Context context, BaseLayoutBlock layoutBlock )
    {
        // Each LayoutFieldManager adds its own view to content while it is constructed. Managers
        // whose view type declines are still built but left out of mViewList, so navigation and
        // disabling skip them. Null fields are ignored.
        mViewList = new ArrayList<>( layoutBlock.getFields().size() );
        for( BaseLayoutField field : mModel.getFields() )
        {
            if( field != null )
            {
                LayoutFieldManager fieldView = new LayoutFieldManager( context, mFragment, field, this, this.content );
                if( fieldView.getViewType().shouldBeAddedToLayoutBlockView() )
                {
                    mViewList.add( fieldView );
                }
                if( fieldView.getViewType() instanceof IViewTypePersonalizationSwitch )
                {
                    // When a block has several personalization switches, the last one wins.
                    mPersoSwitch = ( IViewTypePersonalizationSwitch ) fieldView.getViewType();
                }
            }
        }
    }

    /**
     * if a hint is set, instantiates a hint view
     */
    private void createHintView()
    {
        final String hint = mModel.getHintText();
        if( mModel.hasHintText() )
        {
            // Inflated with this view as the layout root only for its params (attach is false);
            // the view is then added to content after the field views.
            TextView hintView = ( TextView ) LayoutInflater.from( getContext() ).inflate( R.layout.eos_ms_rentero_layoutblock_default_hint, this, false );
            hintView.setText( hint );
            this.content.addView( hintView );
        }
    }

    // ---------------------------------------
    // notify the viewtypes that the views were created
    // ---------------------------------------

    /**
     * notify the viewtypes that the views were created
     */
    private void notifyViewCreated()
    {
        for( LayoutFieldManager blockView : mViewList )
        {
            blockView.getViewType().onViewCreated();
        }
    }

    /**
     * Enable or disable LayoutFieldViews temporarily
     */
    public void setLayoutFieldViewsDisabledTemporary( boolean disabled )
    {
        if( mViewList == null )
        {
            return;
        }

        for( LayoutFieldManager fieldView : mViewList )
        {
            fieldView.getViewType().setViewDisabledTemporary( disabled );
        }
    }

    // ---------------------------------------
    // getter and setter
    // ---------------------------------------

    /**
     * Gets the field from all views of the block which name is identical to the given name
     *
     * @return field
     */
    public LayoutFieldManager getFieldByName( String name )
    {
        // Expects mViewList to be set already; calling this before createFieldViews would throw.
        // Null entries and entries without a model are skipped.
        List<LayoutFieldManager> viewList = mViewList;
        LayoutFieldManager blockView;
        for( int i = 0, count = viewList.size(); i < count; i++ )
        {
            blockView = viewList.get( i );
            if( blockView != null && blockView.getModel() != null && name.equals( blockView.getModel().getName() ) )
            {
                return blockView;
            }
        }
        return null;

    }

    /**
     * Gets the next block after this
     *
     * @return next BlockView
     */
    public LayoutBlockView getNext()
    {
        return mLayoutBlockManager.getNextLayoutBlock( this );
    }

    /**
     * Gets the current fragment handled by this block view
     *
     * @return Fragment
     */
    public BaseFragment getFragment()
    {
        return mFragment;
    }

    /**
     * Gets all LayoutFieldManager
     *
     * @return List of LayoutFieldManager
     */
    public List<LayoutFieldManager> getLayoutFieldManagerList()
    {
        return mViewList;
    }

    public BaseLayoutBlock getModel()
    {
        return mModel;
    }

    public IViewTypePersonalizationSwitch getPersoSwitch()
    {
        return mPersoSwitch;
    }

}
