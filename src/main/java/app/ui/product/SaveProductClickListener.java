/*
 * Handles two buttons of the product editor: mode 0 adds an empty variant row, and any other mode
 * validates the form and queues a save. Saving clears old field errors, copies the trimmed product
 * fields and one VariantInput per row into a draft, and marks every invalid price, cost and
 * quantity. If any field was invalid it stops there; otherwise it sets formChanged, disables the
 * save button and hands the draft to an ActionRunnable on the I/O executor.
 */
package app.ui.product;

import android.content.Context;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.VariantInput;
import com.taldavo.android.ui.products.ProductEditorFragment;

import app.auth.UserSession;
import app.ui.binding.ProductLineView;
import app.util.CommonUtils;
import core.AppContainer;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class SaveProductClickListener implements View.OnClickListener {

    public final int mode;

    public final ProductEditorFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
            ProductEditorFragment owner = fragment;
            owner.addVariantRow(null);
            owner.updateVariantVisibility();
                return;
            }
            default: {
            final ProductEditorFragment owner = fragment;
            // formChanged is set just before a save is queued, so further taps while it stays set
            // do nothing.
            if (owner.formChanged) {
                return;
            }
            ArrayList<ProductLineView> rows = owner.variantRows;
            TextInputLayout[] base = new TextInputLayout[]{
                    owner.binding.nameLayout, owner.binding.categoryLayout,
                    owner.binding.skuLayout, owner.binding.barcodeLayout};
            // Errors from an earlier attempt are cleared first, so only the current problems show.
            for (TextInputLayout field : base) {
                field.setError(null);
            }
            for (ProductLineView row : rows) {
                row.priceLayout.setError(null);
                row.costLayout.setError(null);
                row.quantityLayout.setError(null);
                row.skuLayout.setError(null);
                row.nameLayout.setError(null);
            }
            com.google.android.material.datepicker.d_2 draft = new com.google.android.material.datepicker.d_2();
            draft.a = CommonUtils.getTrimmedText(owner.binding.nameInput);
            draft.b = CommonUtils.getTrimmedText(owner.binding.skuInput);
            draft.c = CommonUtils.getTrimmedText(owner.binding.barcodeInput);
            draft.e_2 = CommonUtils.getTrimmedText(owner.binding.categoryInput);
            draft.f = CommonUtils.getTrimmedText(owner.binding.unitInput);
            draft.g = CommonUtils.getTrimmedText(owner.binding.brandInput);
            draft.d = CommonUtils.getTrimmedText(owner.binding.notesInput);
            boolean valid = true;
            // Every row is checked even after an error, so all bad fields are marked in one pass.
            for (ProductLineView row : rows) {
                VariantInput variant = new VariantInput();
                // The client variant id is read from the tag on the row's root view.
                variant.clientVariantId = (String) row.root.getTag();
                variant.name = CommonUtils.getTrimmedText(row.nameInput);
                variant.sku = CommonUtils.getTrimmedText(row.skuInput);
                // Price is required: a null from parseAmount marks the field and leaves the price
                // unset.
                Long price = owner.parseAmount(CommonUtils.getTrimmedText(row.priceInput));
                if (price == null) {
                    row.priceLayout.setError(owner.getString(R.string.product_err_amount));
                    valid = false;
                } else {
                    variant.price = price;
                }
                String costText = CommonUtils.getTrimmedText(row.costInput);
                // Cost is optional: an empty field leaves it unset, while text that does not parse
                // marks an error.
                if (!costText.isEmpty()) {
                    Long cost = owner.parseAmount(costText);
                    if (cost == null) {
                        row.costLayout.setError(owner.getString(R.string.product_err_amount));
                        valid = false;
                    }
                    variant.cost = cost;
                }
                // Quantity is read only while its field is visible. Empty means 0, and "-3" parses
                // but is rejected as negative through the same error path as "abc".
                if (row.quantityLayout.getVisibility() == View.VISIBLE) {
                    try {
                        String raw = CommonUtils.getTrimmedText(row.quantityInput);
                        variant.quantity = Long.parseLong(raw.isEmpty() ? "0" : raw);
                        if (variant.quantity < 0L) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException bad) {
                        row.quantityLayout.setError(owner.getString(R.string.product_err_quantity));
                        valid = false;
                    }
                }
                ((ArrayList) draft.h).add(variant);
            }
            // A single invalid field discards the whole draft, so nothing is saved.
            if (!valid) {
                draft = null;
            }
            if (draft == null) {
                return;
            }
            Context context = owner.requireContext();
            AppContainer container = ((PosApp) context.getApplicationContext()).components;
            UserSession session = container.auth.session;
            owner.formChanged = true;
            owner.binding.saveButton.setEnabled(false);
            String productId = owner.productId;
            ((ExecutorService) container.executors.ioExecutor).execute(new ActionRunnable(owner, container,
                    draft, productId, session));
                return;
            }
        }
    }

    public SaveProductClickListener(ProductEditorFragment owner, int mode) {
        this.mode = mode;
        fragment = owner;
    }
}
