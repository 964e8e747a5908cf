package de.rendavia.mticket.buyticket.product;

/**
 * Receives the Integer status of a product action; dismissAndReport treats status 1 specially.
 */
public interface ResultCallback {
    void onResult(Integer result);
}
