/*
 * Shows a single InvocationEvent as text and lets the user send that text through a chooser. The
 * event travels as a Parcelable in the fragment arguments and is read back in onCreate. Both
 * onCreateView and onClick render it with appendDescription into a fresh StringBuilder.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.helper.Helper;
import de.rendavia.mticket.peer.invocation.InvocationEvent;
import de.rentero.mobile.android.R;

public class InvocationFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_INVOCATION = InvocationFragment.class.getName() + ".INVOCATION";

    private InvocationEvent mEvent;

    /**
     * Putting the event in the arguments bundle, rather than in a field, lets the framework
     * restore it when it recreates the fragment through the no-argument constructor.
     */
    public InvocationFragment(InvocationEvent item) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_INVOCATION, item);
        setArguments(args);
    }

    public InvocationFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Runs before onCreateView, so mEvent is set by the time the view renders it.
        mEvent = args.getParcelable(ARG_INVOCATION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.eos_ms_rentero_fragment_invocation, container, false);
        final TextView tvContent = v.findViewById(R.id.tv_content);
        v.findViewById(R.id.btn_send).setOnClickListener(this);

        final StringBuilder sb = new StringBuilder();
        mEvent.appendDescription(sb);
        tvContent.setText(sb);

        return v;
    }

    @Override
    public void onClick(View v) {
        // ACTION_SEND passes the event description as the body and the app name plus " log" as the
        // subject.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, Helper.getMobileShopAppName(getActivity()) + " log");

        final StringBuilder sb = new StringBuilder();
        mEvent.appendDescription(sb);

        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // The message/rfc822 type marks the content as an email message, which narrows the chooser
        // toward mail apps.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.eos_ms_btn_send)));
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    protected void setupNavigation() {
    }
}
