/*
 * Holds the list of Authorization entries from a login response. The setter stores the given list
 * reference and the getter returns that same reference, and the field is null until the setter is
 * called.
 */
package auth2;

import java.util.List;

public final class LoginResponse
{

    private List<Authorization> authorization_types;


    public List<Authorization> getAuthorizationTypes()
    {
        return authorization_types;
    }


    public void setAuthorizationTypes(List<Authorization> authorizations)
    {
        this.authorization_types = authorizations;
    }


    @Override
    public String toString()
    {
        return "LoginResponse{" +
                "authorization_types=" + authorization_types +
                '}';
    }
}
