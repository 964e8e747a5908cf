/*
 * Drives an activity's bottom navigation area (a primary button, two journey-planner buttons, a
 * hint text and a divider) together with the support action bar's title and elevation. The
 * constructor looks up every view by id in the activity, so the activity's content view must
 * already be set and contain them, and it uses the support action bar without a null check. show
 * and hide switch the navigation and the divider with its elevation as one unit. Each button text
 * change also updates the content description, and postButtonUpdate defers that change through the
 * button's message queue.
 */
package de.rendavia.mticket.view;

import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.rendavia.mticket.helper.EosViewUtils;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;

public class NavigationViewController
{

    private static final String TAG = "NavigationViewController";

    private final ViewGroup mNavigation;

    private final TextView mBottomNavigationHintText;

    private final FrameLayout mFragmentContainer;

    private final AppCompatActivity mActivity;

    private final EosUiButton mButton;

    private final EosUiButton mJourneyPlannerButton;

    private final EosUiButton mSecondaryJourneyPlannerButton;

    private final View mDivider;

    private boolean mProgressSpinnerVisible = false;

    /**
     * Throws NullPointerException for a null activity; a null container is stored as is.
     */
    public NavigationViewController( AppCompatActivity activity, FrameLayout fragmentContainer )
    {
        if( activity == null )
        {
            throw new NullPointerException( "activity == null" );
        }
        mActivity = activity;
        mFragmentContainer = fragmentContainer;

        mNavigation = ( ViewGroup ) mActivity.findViewById( R.id.rentero_navigation );
        mButton = ( EosUiButton ) mActivity.findViewById( R.id.rentero_navigation_button );
        mJourneyPlannerButton = ( EosUiButton ) mActivity.findViewById( R.id.rentero_navigation_button_journey_planner );
        mSecondaryJourneyPlannerButton = ( EosUiButton ) mActivity.findViewById( R.id.rentero_navigation_button_secondary_journey_planner );
        mBottomNavigationHintText = mActivity.findViewById( R.id.bottom_navigation_hint_text );

        // Both journey-planner buttons start hidden until a caller makes them visible.
        setJourneyPlannerButtonVisibility( View.GONE );
        setSecondaryJourneyPlannerButtonVisibility( View.GONE );

        mDivider = mActivity.findViewById( R.id.rentero_divider );
        // An empty title replaces whatever the action bar showed before this controller took over.
        setHeadline( "" );

        mActivity.getSupportActionBar().setHomeAsUpIndicator( R.drawable.eos_ms_rentero_ab_back_material );
    }

    public void hide()
    {
        mNavigation.setVisibility( View.GONE );
        hideDivider();
    }

    public void show()
    {
        mNavigation.setVisibility( View.VISIBLE );
        showDivider();
    }

    public void setHeadline( final int stringId )
    {
        setHeadline( mActivity.getString( stringId ) );
    }

    public void setHeadline( final CharSequence stringId )
    {
        mActivity.getSupportActionBar().setTitle( stringId );
    }

    /**
     * Also makes the button visible, so this is the way to bring it back after hideButton. The
     * content description is set last so that it ends up equal to the new text.
     */
    public void updateButton( final String text, final View.OnClickListener onClickListener )
    {
        mButton.setVisibility( View.VISIBLE );
        mButton.setText( text );
        mButton.setContentDescription( null ); //to read the label again after a button-text-change
        mButton.setOnClickListener( onClickListener );
        mButton.setContentDescription( text );
    }

    public void setButtonClickListener( final View.OnClickListener onClickListener )
    {
        mButton.setOnClickListener( onClickListener );
    }

    public void setText( final String text )
    {
        mButton.setText( text );
        mButton.setContentDescription( text );
    }

    public void setJourneyPlannerButtonsOnClickListener( final View.OnClickListener onClickListener )
    {
        mJourneyPlannerButton.setOnClickListener( onClickListener );
        mSecondaryJourneyPlannerButton.setOnClickListener( onClickListener );
    }

    public void hideButton()
    {
        // The listener is dropped along with the view, so showing the button again through
        // updateButton needs a fresh listener.
        mButton.setOnClickListener( null );
        mButton.setVisibility( View.GONE );
    }

    public void setJourneyPlannerButtonVisibility( int visibility )
    {
        mJourneyPlannerButton.setVisibility( visibility );
    }

    public void setSecondaryJourneyPlannerButtonVisibility( int visibility )
    {
        mSecondaryJourneyPlannerButton.setVisibility( visibility );
    }

    public void setButtonEnabled( boolean enabled )
    {
        mButton.setEnabled( enabled );
    }

    /**
     * Loading also disables the button, and ending loading re-enables it, overriding any earlier
     * setButtonEnabled(false).
     */
    public void setButtonLoading( boolean loading )
    {
        mButton.setLoading( loading );
        setButtonEnabled( !loading );
    }


    /**
     * Hide the divider between the fragment container and the navigation
     * and remove the elevation of the navigation
     */
    public void hideDivider()
    {
        if( mDivider != null )
        {
            mDivider.setVisibility( View.GONE );
        }
        // With the divider gone, a zero elevation keeps the navigation from casting a shadow
        // instead.
        mNavigation.setElevation( 0 );
    }

    /**
     * Show the divider between the fragment container and the navigation
     * and restore the elevation of the navigation
     */
    public void showDivider()
    {
        if( mDivider != null )
        {
            mDivider.setVisibility( View.VISIBLE );
        }
        // The dimension resource is read in pixels, matching what setElevation expects.
        mNavigation.setElevation( mNavigation.getResources().getDimensionPixelSize( R.dimen.eos_ms_rentero_nav_elevation ) );
    }

    /**
     * Utility function to remove the Elevation of the
     * {@link androidx.appcompat.app.ActionBar}.
     */
    public void removeActionBarElevation()
    {
        mActivity.getSupportActionBar().setElevation(0);
    }

    /**
     * Utility function to reset the Elevation based on an activity attribute value. This method
     * affects {@link androidx.appcompat.app.ActionBar}.
     */
    public void resetActionBarElevation()
    {
        // Reads the elevation from the eosUiToolbarElevation theme attribute through the helper,
        // resolved against the application context.
        mActivity.getSupportActionBar().setElevation(EosViewUtils.getDimensionFromAttr( mActivity.getApplicationContext(), R.attr.eosUiToolbarElevation));
    }

    public void setBottomNavigationHint( String text )
    {
        // The transition must begin before the visibility change so the parent animates it. A null
        // or empty text hides the hint and clears its old text.
        slideInAnimation();

        if( text != null && !"".equals( text ) )
        {
            mBottomNavigationHintText.setVisibility( View.VISIBLE );
            mBottomNavigationHintText.setText( text );
        }
        else
        {
            mBottomNavigationHintText.setVisibility( View.GONE );
            mBottomNavigationHintText.setText( "" );
        }
    }

    private void slideInAnimation()
    {
        // Animates the whole parent layout, so siblings that move because the hint appears or
        // disappears slide as well.
        TransitionManager.beginDelayedTransition( ( ViewGroup ) mBottomNavigationHintText.getParent() );
    }

    public void postButtonUpdate( String text, boolean enableButton )
    {
        // Runs later through the button's message queue on the UI thread, so the text and enabled
        // state apply together after already queued work.
        mButton.post( () ->
        {
            setText( text );
            setButtonEnabled( enableButton );
        } );
    }
}
