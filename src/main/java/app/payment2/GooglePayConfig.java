/*
 * An AppIdentity that also carries Google Pay initialization parameters.
 */
package app.payment2;

public final class GooglePayConfig extends AppIdentity {
    private InitParametersGooglePay parameters;

    public final InitParametersGooglePay getParameters() {
        return this.parameters;
    }
}
