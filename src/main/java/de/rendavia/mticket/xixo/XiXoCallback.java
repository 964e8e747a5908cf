package de.rendavia.mticket.xixo;

/**
 * Interface definition for a callback reporting the outcome of an XI-XO operation.
 */
public interface XiXoCallback {

    /**
     * Called when the operation has completed successfully.
     */
    void onComplete();

    /**
     * Called when the operation has failed.
     *
     * @param error The error causing the failure.
     */
    void onError(Throwable error);
}
