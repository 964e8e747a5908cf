/*
 * Callback contract that receives the CreditListElement chosen by the user.
 */
package app.ticket.credit;

public interface ProductCallback {
    void onProductSelected(CreditListElement creditListProduct);
}
