/*
 * Handles the two action buttons of the product details dialog. Each first dismisses the dialog.
 * Mode 0 then shows a stock adjustment dialog fragment, and any other mode navigates to the
 * product editor.
 */
package app.ui.product;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.taldavo.android.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import stock.StockAdjustFragment;

public final class ProductClickListener implements View.OnClickListener {
    public final int mode;
    public final ProductDetailsDialog fragment;
    public final AlertDialog dialog;
    public final String productId;

    public ProductClickListener(ProductDetailsDialog productDetailsDialog, AlertDialog appDialog, String str, int i) {
        this.mode = i;
        this.fragment = productDetailsDialog;
        this.dialog = appDialog;
        this.productId = str;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                // The new fragment goes into the parent fragment's child manager under tag
                // "stock_adjust", with the id under the key "product".
                Fragment parent = this.fragment.requireParentFragment();
                StockAdjustFragment stockAdjustFragment = new StockAdjustFragment();
                Bundle stockArgs = new Bundle();
                stockArgs.putString("product", this.productId);
                stockAdjustFragment.setArguments(stockArgs);
                stockAdjustFragment.show(parent.getChildFragmentManager(), "stock_adjust");
                return;
            default:
                this.dialog.dismiss();
                Bundle editorArgs = new Bundle();
                // The editor reads the id under "productId", a different key from the one the
                // stock path uses.
                editorArgs.putString("productId", this.productId);
                NavHostFragment.findNavController(this.fragment.requireParentFragment()).navigate(R.id.action_products_to_editor, editorArgs, null);
                return;
        }
    }
}
