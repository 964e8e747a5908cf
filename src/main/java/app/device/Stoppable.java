/*
 * Contract for anything that can be halted through a single stop call.
 */
package app.device;

public interface Stoppable {

    void stop();
}
