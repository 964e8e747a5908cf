/*
 * Callback receiving each delivered preview frame, and a stop notification.
 */
package camera2;

import barcode.core.PreviewFrame;

public interface EventMessage
{
    void onFrame( PreviewFrame PreviewFrame );
    void onStop();
}
