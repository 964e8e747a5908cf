package de.rendavia.mticket.model.password;

import android.text.TextUtils;

import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.category_tree.app_models.NextAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of saving the customer login credentials. Carries either the
 * credentials or the validation errors which have to be shown to the user.
 */
public class CustomerLoginCredentialsSaveResponse {

    /**
     * Username for logging in to the account
     */
    private String username;
    /**
     * Password for logging in to the account
     */
    private String password;
    /**
     * Message which have to be shown to the user.
     */
    private String message;
    /**
     * The action to perform next.
     */
    private NextAction next_action;

    private List<ValidationError> errors = new ArrayList<ValidationError>();

    /**
     * Only the errors are copied in; the password argument is not stored. A null errors list
     * leaves the list empty.
     */
    public CustomerLoginCredentialsSaveResponse(String password, List<ValidationError> errors) {
        if (errors != null) {
            this.errors.addAll(errors);
        }
    }

    public CustomerLoginCredentialsSaveResponse() {
    }

    public boolean hasUsername() {
        // isGraphic rejects empty or whitespace-only names, so "  " counts as no username.
        return this.username != null && TextUtils.isGraphic(this.username);
    }

    public boolean hasPassword() {
        return this.password != null && TextUtils.isGraphic(this.password);
    }

    public boolean hasMessage() {
        return this.message != null && TextUtils.isGraphic(this.message);
    }

    public boolean hasErrors() {
        // The null check matters because errors may be replaced wholesale during deserialization,
        // bypassing the initializer.
        return this.errors != null && this.errors.size() > 0;
    }

    public List<ValidationError> getErrors() {
        return this.errors;
    }

    public String getMessage() {
        return this.message;
    }

    public NextAction getNextAction() {
        return this.next_action;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUsername() {
        return this.username;
    }

    public void setNextAction(NextAction next_action) {
        this.next_action = next_action;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
