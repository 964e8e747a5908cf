/*
 * A click on this span calls host.C with actionId and a Bundle that holds spanId under
 * ACCESSIBILITY_CLICKABLE_SPAN_ID.
 */
package accessibility.span;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import accessibility.span.f_2;

public final class AccessibleClickableSpan extends ClickableSpan {
    private final f_2 host;
    private final int actionId;
    private final int spanId;

    public AccessibleClickableSpan(int spanId, f_2 host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View widget) {
        // A fresh Bundle on each click keeps arguments from earlier clicks out.
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.host.C(this.actionId, bundle);
    }
}
