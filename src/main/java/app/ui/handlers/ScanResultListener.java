package app.ui.handlers;

import android.os.Bundle;

import app.parcel.c1_2;

import com.taldavo.android.ui.pos.PosFragment;

/**
 * Handles barcode scan callbacks and fragment results and forwards them to the view model.
 */
public final class ScanResultListener implements d.b_2, c1_2 {
    /**
     * Both callbacks use this fragment's view model.
     */
    public final PosFragment fragment;

    /**
     * Creates a listener bound to the POS fragment.
     * @param fragment POS fragment instance
     */
    public ScanResultListener(PosFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Forwards a non-blank barcode scan result to the view model.
     * @param result Scan payload
     */
    @Override
    public void a(Object result) {
        com.journeyapps.barcodescanner.ScanIntentResult data = (com.journeyapps.barcodescanner.ScanIntentResult) result;
        // Null payloads, missing text and blank codes are dropped; the code is trimmed before
        // lookup.
        if (data != null && data.getContents() != null && !data.getContents().trim().isEmpty()) {
            PosViewModel viewModel = fragment.viewModel;
            String code = data.getContents().trim();
            viewModel.executor.execute(new SaleActionRunnable(viewModel, code, 0));
        }
    }

    /**
     * Forwards the id delivered by a fragment result to the view model.
     * @param requestKey Result channel key
     * @param result Bundle containing the selected id
     */
    @Override
    public void d(String requestKey, Bundle result) {
        PosViewModel viewModel = fragment.viewModel;
        String id = result.getString("id");
        // getString gives null when the bundle has no "id" key, and that value is passed on
        // unchecked. The last argument is 4 here, against 0 for scans.
        viewModel.executor.execute(new SaleActionRunnable(viewModel, id, 4));
    }
}
