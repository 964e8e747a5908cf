/*
 * Lets callers reach the field handler held by the implementing object.
 */
package app.product.ui;

import app.field.FieldHandler;

public interface PresenterOwner {
    FieldHandler getPresenter();
}
