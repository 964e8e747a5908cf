/*
 * Shows a camera barcode scanner that decodes one code, returns its text under KEY_SCAN_RESULT
 * with RESULT_OK, and then leaves the screen. The scanner view is inflated in onCreateView, armed
 * for a single decode in onViewCreated, and its camera is resumed and paused along with the
 * fragment. onCreateView must therefore have run before any of the other lifecycle methods touch
 * mBarcodeScannerView.
 */
package de.rendavia.mticket.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.LogCat;
import de.rentero.mobile.android.R;

import java.util.List;

public class BarcodeScannerFragment extends BaseFragment {

    public static final String KEY_SCAN_RESULT = BarcodeScannerFragment.class.getName() + ".SCAN_RESULT";
    public static final String TAG = "BarcodeScannerFragment";
    private DecoratedBarcodeView mBarcodeScannerView;

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            LogCat.i(TAG, "barcodeResult result=" + result);
            final Intent data = new Intent();
            data.putExtra(KEY_SCAN_RESULT, result.getText());
            deliverResult(Activity.RESULT_OK, data);
            popBackStackOrFinishActivity();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.eos_ms_fragment_barcode_scanner, container, false);
        mBarcodeScannerView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner);
        mBarcodeScannerView.setStatusText("");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBarcodeScannerView.decodeSingle(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBarcodeScannerView.resume();
    }

    @Override
    public void onPause() {
        // The camera is paused before the superclass call, mirroring onResume, which resumes it
        // after the superclass call.
        mBarcodeScannerView.pause();
        super.onPause();
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Reports that this screen needs no authentication.
        return false;
    }
}
