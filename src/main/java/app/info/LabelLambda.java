/*
 * Holds the label, enabled flag, action and changed flags for one InfoBox, and emits that InfoBox
 * when invoked with a Composer.
 */
package app.info;

import app.function.Function0;
import app.function.Function2;
import runtime.Composer;

public final class LabelLambda implements Function2 {
  public final int changed;
  public final String label;
  public final boolean enabled;
  public final Function0 action;
  
  public LabelLambda(String label, boolean enabled, Function0 action, int changed)
  {
    this.label = label;
    this.enabled = enabled;
    this.action = action;
    this.changed = changed;
  }
  
  @Override
  public final Object invoke(Object composer, Object param)
  {
    Composer compose = (Composer)composer;
    ((Number)param).intValue();
    Function0 action = this.action;
    // The arguments are passed in a different order from the constructor: changed, composer,
    // action, label, enabled.
    return InfoBoxKt.InfoBox(this.changed, compose, action, this.label, this.enabled);
  }
}
