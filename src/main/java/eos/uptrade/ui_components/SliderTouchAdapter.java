/*
 * Function2 adapter that casts its two arguments to a View and a MotionEvent and passes them, with
 * the held slider, to EosUiSlider.onTouchEvent, returning its result.
 */
package eos.uptrade.ui_components;

import app.function.Function2;

import android.view.MotionEvent;
import android.view.View;

public final class SliderTouchAdapter implements Function2
{
    public final EosUiSlider slider;

    public SliderTouchAdapter(EosUiSlider slider)
    {
        this.slider = slider;
    }

    @Override
    public final Object invoke(Object viewArgument, Object eventArgument)
    {
        // Arguments of any other type throw ClassCastException here.
        View view = (View) viewArgument;
        MotionEvent event = (MotionEvent) eventArgument;
        return EosUiSlider.onTouchEvent(this.slider, view, event);
    }
}
