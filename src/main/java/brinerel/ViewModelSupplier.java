/*
 * Single-method source of BrineRelViewModel, implemented by ComponentViewModelSupplier and called
 * by ViewModelFactory.
 */
package brinerel;

public interface ViewModelSupplier {
    BrineRelViewModel get();
}
