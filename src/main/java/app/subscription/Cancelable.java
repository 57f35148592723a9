/*
 * Contract for cancellable work: a cancel method and an onCanceled hook.
 */
package app.subscription;

public interface Cancelable {
    void cancel();
    void onCanceled();
}
