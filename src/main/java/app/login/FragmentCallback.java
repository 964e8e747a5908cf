/*
 * One-argument callback whose kind picks the action: 0 shows a Throwable as an error on a login
 * fragment and returns null, while any other kind treats the argument as a subscription id and
 * navigates from an InfoFragment to another destination with four transition animations, returning
 * Unit.
 */
package app.login;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.info.InfoFragment;
import app.info.SubscriptionViewModel;

import android.os.Bundle;

public final class FragmentCallback implements Function1<Object, Object> {
    public final int kind;
    public final Fragment fragment;

    public FragmentCallback(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        Fragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                CustomerLoginCredentialsFragment.showError((CustomerLoginCredentialsFragment) fragment, (Throwable) value);
                return null;
            default:
                {
                    // Unboxing throws NullPointerException on null, and the cast throws
                    // ClassCastException for any other type, such as a Throwable.
                    long id = (Long) value;
                    NavOptions.Builder builder = new NavOptions.Builder();
                    builder.setEnterAnim(2130772021);
                    builder.setExitAnim(2130772022);
                    builder.setPopEnterAnim(2130772023);
                    builder.setPopExitAnim(2130772024);
                    NavOptions options = builder.build();
                    NavController navController = NavHostFragment.findNavController((InfoFragment) fragment);
                    Bundle bundle = new Bundle();
                    // The id travels in the bundle under the key SubscriptionViewModel supplies,
                    // so the receiving side must read it with that same key.
                    bundle.putLong(SubscriptionViewModel.getSubscriptionIdKey(), id);
                    Unit unit = Unit.INSTANCE;
                    navController.navigate(2131427639, bundle, options);
                    return Unit.INSTANCE;
                }
        }
    }
}
