/*
 * Shows a decorated barcode view and returns a decoded result to its target. The view is inflated
 * in onCreateView, the callback is attached in onViewCreated, and the view's f and d calls follow
 * resume and pause. A result is sent as an extra with result code -1, after which the fragment
 * pops or finishes.
 */
package scan.ui;

import decoding.Stop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.manifest.dialog.BaseFragment2;

import barcode.core.ScanCallback2;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import de.rendavia.mticket.common.Logger;

import java.util.List;
import java.util.Objects;

public class ScanFragment extends BaseFragment2 {
    /**
     * The key is the class name plus a suffix, so it reads scan.ui.ScanFragment.SCAN_RESULT.
     */
    public static final String SCAN_RESULT_EXTRA = ScanFragment.class.getName() + ".SCAN_RESULT";
    private DecoratedBarcodeView barcodeView;
    private ScanCallback2 callback = new ScanCallback2() {
        @Override
        public final void onResultPoints(List<Stop> list) {
        }

        @Override
        public final void onResult(com.journeyapps.barcodescanner.a_2 result) {
            Objects.toString(result);
            int level = Logger.level;
            Intent intent = new Intent();
            intent.putExtra(ScanFragment.SCAN_RESULT_EXTRA, result.a());
            ScanFragment scanFragment = ScanFragment.this;
            scanFragment.forwardResultToTarget(-1, intent);
            scanFragment.popOrFinish();
        }
    };

    @Override
    public final boolean requiresAuth() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(2131624001, viewGroup, false);
        DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) view.findViewById(2131428533);
        this.barcodeView = decoratedBarcodeView;
        decoratedBarcodeView.g("");
        return view;
    }

    @Override
    public final void onPause() {
        // Mirrors onResume: d runs before the base pause, just as f runs after the base resume.
        this.barcodeView.d();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.barcodeView.f();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.barcodeView.b(this.callback);
    }
}
