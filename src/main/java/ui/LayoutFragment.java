/*
 * Fragment that inflates a fixed layout and needs no authentication; its checked-change and click
 * handlers are empty.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.manifest.dialog.BaseFragment2;

public class LayoutFragment
    extends BaseFragment2
    implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    @Override
    public final View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle state)
    {
        // The base onCreateView runs first, but its returned view is dropped in favour of the
        // inflated layout.
        super.onCreateView(inflater, container, state);
        // layout resource id
        return inflater.inflate(2131623997, container, false);
    }

    
    @Override
    public final boolean requiresAuth( )
    {
        // Returning false lets this screen open without authentication.
        return false;
    }

    @Override
    public final void onCheckedChanged( CompoundButton button,  boolean isChecked){

    };
    @Override
    public final void onClick( View view){

    }
}
