/*
 * Shows one invocation event's text description and lets the user send it by email. The event
 * travels as a Parcelable in the fragment arguments. The one-argument constructor stores it and
 * onCreate reads it back. Both onCreateView and the send button's click handler then render it
 * through appendDescription into a fresh StringBuilder.
 */
package app.gson;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.manifest.dialog.BaseFragment2;

import de.rendavia.mticket.R;
import de.rendavia.mticket.peer.invocation.InvocationEvent;

public class InvocationLogFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * The key is prefixed with the class name so it cannot collide with other bundle keys.
     */
    private static final String INVOCATION_KEY = InvocationLogFragment.class.getName() + ".INVOCATION";
    private InvocationEvent event;

    /**
     * The framework uses this constructor when it recreates the fragment, and it restores the
     * arguments bundle that still holds the event.
     */
    public InvocationLogFragment() {
    }

    public InvocationLogFragment(@NonNull InvocationEvent event) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INVOCATION_KEY, event);
        this.setArguments(bundle);
    }

    @Override
    public final boolean requiresAuth() {
        return false;
    }

    @Override
    protected final void refreshData() {
    }

    @Override
    public final void onClick(View v) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getActivity().getResources().getString(R.string.app_name) + " log");
        StringBuilder sb = new StringBuilder();
        event.appendDescription(sb);
        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // The message/rfc822 type points the chooser toward email apps.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, which dereferences the event.
        event = getArguments().getParcelable(INVOCATION_KEY);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invocation_log, container, false);
        TextView invocationTextView = (TextView) view.findViewById(R.id.invocationTextView);
        view.findViewById(R.id.sendButton).setOnClickListener(this);
        StringBuilder sb = new StringBuilder();
        event.appendDescription(sb);
        invocationTextView.setText(sb);
        return view;
    }
}
