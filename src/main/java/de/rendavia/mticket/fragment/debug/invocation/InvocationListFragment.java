/*
 * Lists recorded invocation events and opens the detail screen for one when it is tapped. Dagger
 * injection in onAttach supplies the view model factory that onCreateView uses to get
 * InvocationListViewModel. onViewCreated then observes the view model's invocation list and feeds
 * each dataset to the RecyclerView adapter.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.peer.invocation.InvocationEvent;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rentero.mobile.android.R;

import javax.inject.Inject;

public class InvocationListFragment extends BaseFragment implements InvocationListAdapter.InvocationListItemCallback {
    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;
    private InvocationListViewModel viewModel;

    private InvocationListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the same view model is returned while the fragment lives.
        // The call depends on onAttach having injected viewModelFactoryProvider first.
        viewModel = new ViewModelProvider(this, viewModelFactoryProvider).get(InvocationListViewModel.class);
        View root = inflater.inflate(R.layout.eos_ms_rentero_fragment_invocation_list, container, false);
        RecyclerView invocationRecyclerView = root.findViewById(R.id.invocation_recyclerview);
        adapter = new InvocationListAdapter(requireContext().getTheme(), this);
        invocationRecyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner ties the observer to the view, so it is removed
        // when the view is destroyed and an old observer does not update a new adapter.
        viewModel.getInvocations().observe(getViewLifecycleOwner(), dataset -> adapter.submitList(dataset));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Injection runs here because onAttach comes before onCreateView, where the factory is
        // first needed.
        MainComponentLocator.getMainComponent(context).inject(this);
    }

    @Override
    public void onClick(InvocationEvent item) {
        // The tapped event is handed to the detail fragment through its arguments constructor.
        getEosFragmentManager().startFragment(new InvocationFragment(item), null);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
