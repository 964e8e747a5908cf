/*
 * Reloads the owning AccountDeletionFragment each time the bound view is clicked, through the
 * fragment's static reload method.
 */
package account.deletion2;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final AccountDeletionFragment owner;

    public RefreshClickListener(AccountDeletionFragment accountDeletionFragment) {
        this.owner = accountDeletionFragment;
    }

    @Override
    public final void onClick(View view) {
        AccountDeletionFragment.reload(this.owner);
    }
}
