/*
 * An AppIdentity that also holds Mobile Pay initialization parameters.
 */
package app.payment2;

public final class MobilePayConfig extends AppIdentity {
    private InitParametersMobilePay parameters;
}
