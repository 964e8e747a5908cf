package de.rendavia.mticket.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mobileservice.core.model.ContentDto;
import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.view.behavior.TConnectRevokeBehavior;
import de.rendavia.mticket.view.fieldtype.FieldType;
import de.rendavia.mticket.view.fieldtype.FieldTypeCreditAmount;
import de.rendavia.mticket.view.fieldtype.FieldTypeCustomerCredit;
import de.rendavia.mticket.view.fieldtype.FieldTypeDefault;
import de.rendavia.mticket.view.fieldtype.FieldTypeDisplay;
import de.rendavia.mticket.view.fieldtype.FieldTypeFixed;
import de.rendavia.mticket.view.fieldtype.FieldTypeNothing;
import de.rendavia.mticket.view.fieldtype.FieldTypeOrigin;
import de.rendavia.mticket.view.fieldtype.FieldTypePayment;
import de.rendavia.mticket.view.fieldtype.FieldTypeProduct;
import de.rendavia.mticket.view.fieldtype.FieldTypeSubProduct;
import de.rendavia.mticket.view.fieldtype.FieldTypeVoucher;
import de.rendavia.mticket.view.viewtypes.IViewTypePersonalizationSwitch;
import de.rendavia.mticket.view.viewtypes.IViewTypeSubProduct;
import de.rendavia.mticket.view.viewtypes.IViewTypeWithBehavior;
import de.rendavia.mticket.view.viewtypes.ViewType;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * class to bind a ViewType with a BaseLayoutField
 *
 */
public class LayoutFieldManager
{
    /**
     * The tag text differs from the class name; log filters must use this value.
     */
    public static final String TAG = "LayoutFieldView";
    private static final String KEY_EMPTY_VALUE = "empty_value";
    private static final String KEY_FALSE = "false";
    private static final String KEY_NO = "no";
    private static final String KEY_REQUIRED = "required";
    private static final String KEY_ERROR_CODE = "error_code";

    /**
     * Reference to the connected Model
     */
    private BaseLayoutField mModel;

    /**
     * Reference to the LayoutBlockView that uses this LayoutFieldManager
     */
    private LayoutBlockView mLayoutBlock;

    /**
     * Reference to the Fragment for this LayoutFieldView
     */
    private final BaseFragment mFragment;

    /**
     * Reference to the ParentView
     */
    private final ViewGroup mParentView;

    /**
     * Reference to the ViewType used to draw the View
     */
    private ViewType mViewType;

    /**
     * Reference to the FieldType used to handle some additional Information on the Model
     */
    private FieldType mFieldType;

    /**
     * Flag, if this Field is required (not null)
     */
    private boolean mRequired;
    private boolean mDefaultValueEmpty;
    private boolean mHasView;
    private CopyOnWriteArraySet<OnFieldValueChangedListener> mOnFieldValueChangedListenerList = new CopyOnWriteArraySet<>();

    /**
     * @param context Context
     * @param fragment Fragment, set to every ViewType
     * @param model LayoutField Data Model
     * @param block LayoutBlockView
     * @param parentView ParentView, set to every ViewType
     */
    public LayoutFieldManager( Context context, BaseFragment fragment, BaseLayoutField model, LayoutBlockView block, ViewGroup parentView )
    {
        // Fails fast on null input. parentView is not checked, but it is dereferenced right below.
        if( context == null )
        {
            throw new NullPointerException( "context == null" );
        }

        if( model == null )
        {
            throw new NullPointerException( "model == null" );
        }

        if( block == null )
        {
            throw new NullPointerException( "block == null" );
        }

        mParentView = parentView;
        // Lets the field views take focus before the block container does.
        parentView.setDescendantFocusability( ViewGroup.FOCUS_AFTER_DESCENDANTS );

        mFragment = fragment;
        mModel = model;
        LogCat.v( TAG, "------------" );
        LogCat.v( TAG, "Name: " + getModel().getName() + "  Label: " + getModel().getLabel() + "  Type: " + getModel().getType() + "  Content: " + getModel().getContent() );
        // setup required value
        setupRequired();
        // setup default empty value
        setupDefaultValue( mModel );
        // get the layout block in which this field is contained
        mLayoutBlock = block;
        // set up the fieldtype
        setupType( mModel.getType() );

        // only ViewTypes may contain a View
        if( getViewType() != null )
        {
            View view = getViewType().getView();
            // only add view to layout parent when the view is available
            if( view != null )
            {
                // Fields whose view type returns no view are not attached, and hasVisibleChild
                // ignores them.
                mHasView = true;
                parentView.addView( view );
            }
            else
            {
                mHasView = false;
            }
        }

        LogCat.v( TAG, "LayoutFieldView: fieldType=" + mFieldType + " viewType=" + mViewType );
    }

    /**
     * Returns the next field in this block. At the end of the block it moves to the first field of
     * the next block, but only when that block has a visible child; otherwise it returns null.
     */
    public LayoutFieldManager getNext()
    {
        // Get FieldView List from actual Layout Block
        List<LayoutFieldManager> viewList = getBlock().getLayoutFieldManagerList();

        // Get actual Field position
        int actualPosition = viewList.indexOf( this );
        if( actualPosition == -1 )
        {
            return null;
        }

        actualPosition += 1; // increase for the next field view

        // Is the next field in the same block?
        if( viewList.size() > actualPosition )
        {
            return viewList.get( actualPosition );
        }
        // No, a new block needs to be checked
        else
        {
            // Get a new Layout Block if available and not empty
            LayoutBlockView layoutBlockView = getBlock().getNext();

            if( layoutBlockView != null && layoutBlockView.hasVisibleChild() )
            {
                // Get List of Filed Views
                viewList = layoutBlockView.getLayoutFieldManagerList();
                // return first field view of the list
                return viewList.get( 0 );
            }
            // Last field was reached.
            else
            {
                // No more field available
                return null;
            }
        }
    }

    /**
     * Maps the model's type key to a FieldType, which supplies the ViewType. A null or unknown key
     * falls back to FieldTypeNothing, so mFieldType is never null.
     */
    private void setupType( String fieldTypeKey )
    {
        FieldType fieldType;
        if( fieldTypeKey == null )
        {
            LogCat.w( TAG, "setupTypes: type is null" );
            fieldType = new FieldTypeNothing( this );
        }
        else if( fieldTypeKey.equals( "fixed" ) )
        {
            fieldType = new FieldTypeFixed( this );
        }
        else if( fieldTypeKey.equals( "subproduct" ) )
        {
            fieldType = new FieldTypeSubProduct( this );
        }
        else if( fieldTypeKey.equals( "personalization_property" ) || fieldTypeKey.equals( "customer_consent" ) || fieldTypeKey.equals( "account_field" ) || fieldTypeKey.equals( "rentero_connect_client" ) || fieldTypeKey.equals( "rentero_connect_client_authorized" ) )
        {
            fieldType = new FieldTypeDefault( this );
        }
        else if( fieldTypeKey.equals( "payment_property" ) )
        {
            fieldType = new FieldTypePayment( this );
        }
        else if( fieldTypeKey.equals( "display" ) )
        {
            fieldType = new FieldTypeDisplay( this );
        }
        else if( fieldTypeKey.equals( "customer_credit" ) )
        {
            fieldType = new FieldTypeCustomerCredit( this );
        }
        else if( fieldTypeKey.equals( "origin" ) )
        {
            fieldType = new FieldTypeOrigin( this );
        }
        else if( fieldTypeKey.equals( "product" ) )
        {
            fieldType = new FieldTypeProduct( this );
        }
        else if( fieldTypeKey.equals( "voucher" ) )
        {
            fieldType = new FieldTypeVoucher( this );
        }
        else if( fieldTypeKey.equals( "credit_amount" ) )
        {
            fieldType = new FieldTypeCreditAmount( this );
        }
        else if( fieldTypeKey.equals( "customer" ) )
        {
            fieldType = new FieldTypeDefault( this );
        }
        else
        {
            LogCat.w( TAG, "setupTypes: no FieldType found for type: " + fieldTypeKey );
            fieldType = new FieldTypeNothing( this );
        }

        mFieldType = fieldType;
        mViewType = fieldType.getViewType();

        // Only the authorized connect-client type gets the revoke behavior, and only if its view
        // type accepts behaviors.
        if( mViewType instanceof IViewTypeWithBehavior && "rentero_connect_client_authorized".equals( fieldTypeKey ) )
            ( ( IViewTypeWithBehavior ) mViewType ).setBehavior( new TConnectRevokeBehavior() );

    }

    public void resetRequired()
    {
        setupRequired();
    }

    /**
     * Sets the required flag. A view is required if the value is in the field content present and not set to <br>
     * false or no, <br>
     * or if the fields type fixed and name is not product, <br>
     * or payment_property or if the error code is filled and set to required
     */
    private void setupRequired()
    {
        ContentDto content = mModel.getContent();
        if( content != null && mModel.getContent().getRequired() != null )
        {
            // An explicit required value wins. Anything except "false" or "no", in any case,
            // counts as required; for example "0" counts as required.
            String requiredString = mModel.getContent().getRequired().toString().toLowerCase( Locale.ENGLISH );
            mRequired = !requiredString.equals( KEY_FALSE ) && !requiredString.equals( KEY_NO );
        }
        else
        {
            // Without an explicit value, fixed fields other than "product" and payment properties
            // are required. Everything else is required only when the error code is "required".
            if( mModel.getType() != null && ( mModel.getType().equals( "fixed" ) && !mModel.getName().equals( "product" ) || mModel.getType().equals( "payment_property" ) ) )
            {
                mRequired = true;
            }
            else
            {
                mRequired = mModel.getContent() != null && mModel.getContent().getErrorCode() != null && mModel.getContent().getErrorCode().equals(KEY_REQUIRED);
            }
        }
    }

    /**
     * Sets the empty value flag. Only when content exists, and has an empty_value flag, this flag will be set.
     */
    private void setupDefaultValue( BaseLayoutField model )
    {
        if( model.getContent() != null && model.getContent().getEmptyValue() != null )
        {
            mDefaultValueEmpty = model.getContent().getEmptyValue();
        }
        else
        {
            mDefaultValueEmpty = false;
        }
    }

    /**
     * Listeners are kept in a set, so adding the same one twice has no effect. For sub-product
     * views, the most recent listener is also handed to the sub-field handler.
     */
    public void addOnFieldValueChangedListener( OnFieldValueChangedListener onFieldValueChangedListener )
    {
        mOnFieldValueChangedListenerList.add( onFieldValueChangedListener );

        if( getViewType() instanceof IViewTypeSubProduct )
        {
            FieldHandler subFieldHandler = ( ( IViewTypeSubProduct ) getViewType() ).getSubFieldHandler();

            if( subFieldHandler != null )
            {
                subFieldHandler.setOnFieldValueChangedListener( onFieldValueChangedListener );
            }
        }
    }

    /**
     * Calls the onFieldValueChangedListener with this LayoutFieldManager as a parameter.
     */
    public void onValueChanged()
    {
        if( mOnFieldValueChangedListenerList != null )
        {
            // The copy-on-write set lets a listener add or remove listeners during this loop
            // without a ConcurrentModificationException.
            for( OnFieldValueChangedListener listener : mOnFieldValueChangedListenerList )
            {
                listener.onFieldValueChanged( this );
            }
        }
    }

    /**
     * A field is skipped only when it belongs to the "personalization" request block and its block
     * has a switch that is off.
     */
    public final boolean isSkipped()
    {
        if( !"personalization".equals( getModel().getRequestBlock() ) )
        {
            return false;
        }
        IViewTypePersonalizationSwitch perSwitch = getBlock().getPersoSwitch();
        if( perSwitch == null )
        {
            return false;
        }
        else
        {
            return !perSwitch.isPersonalized();
        }
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{viewType=" + getViewType() + " fieldType=" + getFieldType() + "}";
    }

    // ---------------------------------------
    // Wrapper Methods for OnActivityResult
    // ---------------------------------------

    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        getViewType().onActivityResult( requestCode, resultCode, data );
    }

    // ---------------------------------------
    // getter & setter
    // ---------------------------------------

    public LayoutBlockView getBlock()
    {
        return mLayoutBlock;
    }

    public FieldType getFieldType()
    {
        return mFieldType;
    }

    public BaseFragment getFragment()
    {
        return mFragment;
    }

    public BaseLayoutField getModel()
    {
        return mModel;
    }

    public Collection<OnFieldValueChangedListener> getOnFieldValueChangedListener()
    {
        // Returns the live set; callers can change the registered listeners through it.
        return mOnFieldValueChangedListenerList;
    }

    public ViewGroup getParentView()
    {
        return mParentView;
    }

    public ViewType getViewType()
    {
        return mViewType;
    }

    public boolean hasEmptyValue()
    {
        return mDefaultValueEmpty;
    }

    public boolean hasView()
    {
        return mHasView;
    }

    public boolean isRequired()
    {
        return mRequired;
    }

    /**
     * There is no way to clear the flag back to false here; resetRequired re-reads it from the
     * model.
     */
    public void setRequired()
    {
        mRequired = true;
    }

    // ---------------------------------------
    // OnFieldValueChangedListener
    // ---------------------------------------

    public interface OnFieldValueChangedListener
    {
        void onFieldValueChanged( LayoutFieldManager param );
    }

    public interface OnRefreshZoneFieldCountListener
    {
        void onRefreshZoneFieldCount( BaseProduct param );
    }

}
