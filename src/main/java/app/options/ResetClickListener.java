/*
 * A dialog button handler that launches a LogoutCoroutine for the option fragment's view model in
 * that view model's scope, so clearing the view model cancels the work.
 */
package app.options;

import android.content.DialogInterface;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ResetClickListener implements DialogInterface.OnClickListener {

    public final InfoOptionFragment fragment;

    public ResetClickListener(InfoOptionFragment infoOptionFragment) {
        this.fragment = infoOptionFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = InfoOptionFragment.DEFAULT_INDEX;
        InfoOptionViewModel viewModel = fragment.getViewModel();
        // CoroutineStart.DEFAULT schedules the coroutine at once, and the click returns without
        // waiting for it.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutCoroutine(viewModel, null));
    }
}
