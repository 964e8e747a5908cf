package app.login;

import Db.Unit;

import M1.N_2;

import app.info.InfoFragment;
import app.info.SubscriptionViewModel;

import android.os.Bundle;

/**
 * A callback whose kind selects the behaviour. Kind 0 shows a login error. Any other kind expects
 * a Long subscription id and navigates from an InfoFragment.
 */
public final class FragmentCallback implements Rb.l_2 {
    public final int kind;
    public final androidx.fragment.app.q_2 fragment;

    public FragmentCallback(androidx.fragment.app.q_2 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        androidx.fragment.app.q_2 fragment = this.fragment;
        switch (this.kind) {
            case 0:
                CustomerLoginCredentialsFragment.showError((CustomerLoginCredentialsFragment) fragment, (Throwable) value);
                return null;
            default:
                {
                    long id = (Long) value;
                    N_2.a_2 builder = new N_2.a_2();
                    builder.b(2130772021);
                    builder.c(2130772022);
                    builder.e(2130772023);
                    builder.f(2130772024);
                    N_2 options = builder.a();
                    M1.k_2 navController = O1.c_2.e((InfoFragment) fragment);
                    Bundle bundle = new Bundle();
                    // The id is passed under the key the subscription view model reads, so the
                    // destination can load that subscription.
                    bundle.putLong(SubscriptionViewModel.getSubscriptionIdKey(), id);
                    Unit unit = Unit.a;
                    navController.B(2131427639, bundle, options);
                    return Unit.a;
                }
        }
    }
}
