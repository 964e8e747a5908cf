/*
 * Builds BrineRelViewModel with no dependencies; both get and newInstance return a fresh instance
 * on every call.
 */
package de.rendavia.mticket.fragment.backend;

@SuppressWarnings("ALL")
public final class BrineRelViewModel_Factory {
  public BrineRelViewModel get() {
    return newInstance();
  }

  public static BrineRelViewModel_Factory create() {
    return new BrineRelViewModel_Factory();
  }

  public static BrineRelViewModel newInstance() {
    return new BrineRelViewModel();
  }
}
