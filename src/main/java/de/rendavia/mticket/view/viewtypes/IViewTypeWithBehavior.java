/*
 * Lets a view type expose and replace the behavior object attached to it.
 */
package de.rendavia.mticket.view.viewtypes;

import de.rendavia.mticket.view.behavior.ViewTypeBehavior;

public interface IViewTypeWithBehavior
{

    ViewTypeBehavior getBehavior();

    void setBehavior(ViewTypeBehavior behavior);
}
