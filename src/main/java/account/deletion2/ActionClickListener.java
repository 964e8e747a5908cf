/*
 * Starts an account deletion request when the bound view is clicked. It takes the owning
 * fragment's view model and hands a new RequestAccountDeletionContinuation for that view model to
 * TaskLauncher.start.
 */
package account.deletion2;

import android.view.View;

import androidx.lifecycle.ViewModelKt;

import coroutines.TaskLauncher;

public final class ActionClickListener implements View.OnClickListener {
    public final AccountDeletionFragment owner;

    public ActionClickListener(AccountDeletionFragment accountDeletionFragment) {
        this.owner = accountDeletionFragment;
    }

    @Override
    public final void onClick(View view) {
        AccountDeletionFragment owner = this.owner;
        int i = AccountDeletionFragment.NO_VALUE;
        AccountDeletionViewModel accountDeletionViewModel = owner.getViewModel();
        // The request is started in the view model's viewModelScope rather than in the fragment's
        // scope, so it is tied to the view model's lifetime.
        TaskLauncher.start(ViewModelKt.getViewModelScope(accountDeletionViewModel), null, new RequestAccountDeletionContinuation(accountDeletionViewModel, null), 3);
    }
}
