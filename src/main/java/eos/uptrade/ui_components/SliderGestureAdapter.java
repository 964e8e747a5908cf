/*
 * Function2 adapter that casts its two arguments to a View and a MotionEvent and forwards them,
 * with the held slider, to EosUiSlider.onGestureEvent, returning its result.
 */
package eos.uptrade.ui_components;

import app.function.Function2;

import android.view.MotionEvent;
import android.view.View;

public final class SliderGestureAdapter implements Function2
{
    public final EosUiSlider slider;

    public SliderGestureAdapter(EosUiSlider slider)
    {
        this.slider = slider;
    }

    @Override
    public final Object invoke(Object viewArgument, Object eventArgument)
    {
        // The casts are unchecked, so arguments of any other type throw ClassCastException.
        View view = (View) viewArgument;
        MotionEvent event = (MotionEvent) eventArgument;
        return EosUiSlider.onGestureEvent(this.slider, view, event);
    }
}
