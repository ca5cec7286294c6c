/*
 * Builds the product editor screen from an inflated layout and fails fast, naming the missing
 * view, when any required child view is absent. onViewCreated reads the productId argument,
 * attaches the same listener class to the add-variant and save buttons with codes 0 and 1, and
 * starts an ActionTask on the container's io executor. Each addVariantRow call inflates one
 * variant card, fills it from an existing variant or seeds it for a new one, appends it to
 * variantRows and then to the container. Amounts are minor-unit longs scaled by decimals, shown
 * with BigDecimal and read back with parseAmount. onDestroyView drops the binding and the row
 * list.
 */
package com.taldavo.android.ui.products;

import app.ui.handlers.ClickHandler;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dispatch.ActionTask;

import app.parcel.BaseFragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import app.ui.binding.ProductEditorBinding;
import app.ui.binding.ProductLineView;
import app.ui.product.SaveProductClickListener;
import app.util3.Discount;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import androidx.core.view.ViewCompat;

import core.AppContainer;

import app.security.PasswordPolicy;

/**
 * Create or edit a product and its variant rows (price, cost, initial stock).
 * The product to edit comes from the `productId` argument.
 */
public class ProductEditorFragment extends BaseFragment {
    /**
     * Set at the end of onCreateView and reset to null in onDestroyView, so code that touches it
     * outside the view's lifetime gets a NullPointerException.
     */
    public ProductEditorBinding binding;
    /**
     * Raw list of ProductLineView rows in the order addVariantRow added them;
     * updateVariantVisibility casts every element to ProductLineView, so nothing else may be
     * stored here.
     */
    public final ArrayList variantRows = new ArrayList<>();

    /** Currency minor-unit decimals. */
    public int decimals = 2;

    /** The product being edited; null when creating a new product. */
    public String productId;
    public boolean formChanged;

    /**
     * Inflates without attaching to the container because the fragment machinery attaches the
     * returned root. Required views are looked up in a fixed order and the first null ends the
     * chain; brandLayout, descriptionLayout, note and subcategoryLayout are only checked for
     * presence and are not passed to the binding.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_product_editor, container, false);
        // missingId is moved to the next ID before each lookup, so when a lookup returns null it
        // already holds the ID of the view that was not found.
        int missingId = R.id.addVariant;
        Button addVariant = (Button) PasswordPolicy.findChildViewById(view, R.id.addVariant);
        if (addVariant != null) {
            missingId = R.id.barcode;
            TextInputEditText barcode = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.barcode);
            if (barcode != null) {
                missingId = R.id.barcodeLayout;
                TextInputLayout barcodeLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                        R.id.barcodeLayout);
                if (barcodeLayout != null) {
                    missingId = R.id.brand;
                    MaterialAutoCompleteTextView brand = (MaterialAutoCompleteTextView) PasswordPolicy
                            .findChildViewById(view, R.id.brand);
                    if (brand != null) {
                        missingId = R.id.brandLayout;
                        if ((TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.brandLayout) != null) {
                            missingId = R.id.category;
                            MaterialAutoCompleteTextView category = (MaterialAutoCompleteTextView) PasswordPolicy
                                    .findChildViewById(view, R.id.category);
                            if (category != null) {
                                missingId = R.id.categoryLayout;
                                TextInputLayout categoryLayout = (TextInputLayout) PasswordPolicy
                                        .findChildViewById(view, R.id.categoryLayout);
                                if (categoryLayout != null) {
                                    missingId = R.id.description;
                                    TextInputEditText description = (TextInputEditText) PasswordPolicy
                                            .findChildViewById(view, R.id.description);
                                    if (description != null) {
                                        missingId = R.id.descriptionLayout;
                                        if ((TextInputLayout) PasswordPolicy.findChildViewById(view,
                                                R.id.descriptionLayout) != null) {
                                            missingId = R.id.name;
                                            TextInputEditText name = (TextInputEditText) PasswordPolicy
                                                    .findChildViewById(view, R.id.name);
                                            if (name != null) {
                                                missingId = R.id.nameLayout;
                                                TextInputLayout nameLayout = (TextInputLayout) PasswordPolicy
                                                        .findChildViewById(view, R.id.nameLayout);
                                                if (nameLayout != null) {
                                                    missingId = R.id.note;
                                                    if ((TextView) PasswordPolicy.findChildViewById(view,
                                                            R.id.note) != null) {
                                                        missingId = R.id.problem;
                                                        TextView problem = (TextView) PasswordPolicy
                                                                .findChildViewById(view, R.id.problem);
                                                        if (problem != null) {
                                                            missingId = R.id.save;
                                                            Button save = (Button) PasswordPolicy
                                                                    .findChildViewById(view, R.id.save);
                                                            if (save != null) {
                                                                missingId = R.id.sku;
                                                                TextInputEditText sku = (TextInputEditText) PasswordPolicy
                                                                        .findChildViewById(view, R.id.sku);
                                                                if (sku != null) {
                                                                    missingId = R.id.skuLayout;
                                                                    TextInputLayout skuLayout = (TextInputLayout) PasswordPolicy
                                                                            .findChildViewById(view, R.id.skuLayout);
                                                                    if (skuLayout != null) {
                                                                        missingId = R.id.subcategory;
                                                                        MaterialAutoCompleteTextView subcategory = (MaterialAutoCompleteTextView) PasswordPolicy
                                                                                .findChildViewById(view, R.id.subcategory);
                                                                        if (subcategory != null) {
                                                                            missingId = R.id.subcategoryLayout;
                                                                            if ((TextInputLayout) PasswordPolicy
                                                                                    .findChildViewById(view,
                                                                                            R.id.subcategoryLayout)
                                                                                    != null) {
                                                                                missingId = R.id.variants;
                                                                                LinearLayout variants = (LinearLayout) PasswordPolicy
                                                                                        .findChildViewById(view, R.id.variants);
                                                                                if (variants != null) {
                                                                                    missingId = R.id.variantsTitle;
                                                                                    TextView variantsTitle = (TextView) PasswordPolicy
                                                                                            .findChildViewById(view,
                                                                                                    R.id.variantsTitle);
                                                                                    if (variantsTitle != null) {
                                                                                        // The layout's root must be a ScrollView; any other
                                                                                        // root type throws ClassCastException on the cast
                                                                                        // below.
                                                                                        ScrollView root;
                                                                                        binding = new ProductEditorBinding(
                                                                                                root = (ScrollView) view,
                                                                                                addVariant, barcode,
                                                                                                barcodeLayout, brand,
                                                                                                category, categoryLayout,
                                                                                                description, name,
                                                                                                nameLayout, problem, save,
                                                                                                sku, skuLayout, subcategory,
                                                                                                variants, variantsTitle);
                                                                                        return root;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the integer ID into its
        // readable resource name for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The superclass runs first, and only then are the binding and rows dropped. Clearing
        // variantRows keeps rows from a destroyed view out of the list that the next view's
        // addVariantRow calls append to.
        super.onDestroyView();
        binding = null;
        variantRows.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so binding is non-null here.
        TextView title = binding.variantsTitle;
        // Flags the variants title as an accessibility heading.
        ViewCompat.setAccessibilityHeading(title, true);
        BaseBundle args = getArguments();
        // productId stays null both when there are no arguments and when the key is absent; either
        // way the editor works in create mode.
        productId = args != null ? args.getString("productId") : null;

        // Both buttons use SaveProductClickListener with this fragment; the integer argument, 0
        // for add-variant and 1 for save, is the only difference between them.
        binding.addVariant.setOnClickListener(new SaveProductClickListener(this, 0));
        binding.saveButton.setOnClickListener(new SaveProductClickListener(this, 1));

        Context context = requireContext();
        // The application context must be a PosApp, or the cast throws ClassCastException.
        AppContainer appContainer = ((PosApp) context.getApplicationContext()).components;
        // Load the editor state on the background executor.
        ((ExecutorService) appContainer.executors.io)
                .execute(new ActionTask(this, appContainer, savedInstanceState, 3));
    }

    /** The minor-unit exponent (0..4) from a decimal scale count. */
    private static int minorUnitExponent(final int decimals) {
        // Accepts only 0 through 4 and returns the value unchanged, so it serves as a guard: 2
        // returns 2, while 5 or -1 throws IllegalArgumentException.
        if (decimals < 0 || decimals > 4) {
            throw new IllegalArgumentException("decimals must be 0..4");
        }
        return decimals;
    }

    // Variant editing
    public final void addVariantRow(final Discount variant) {
        // The container is passed only so the row gets its layout parameters, with attachToRoot
        // false; the card is added to the container as the last step, after the row has been built
        // and registered.
        View view = getLayoutInflater().inflate(R.layout.view_variant_row, binding.variantContainer, false);
        // Same fail-fast lookup pattern as onCreateView: missingId names the next required view,
        // so the final exception names the first one missing from the row layout.
        int missingId = R.id.cost;
        TextInputEditText cost = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.cost);
        if (cost != null) {
            missingId = R.id.costLayout;
            TextInputLayout costLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.costLayout);
            if (costLayout != null) {
                missingId = R.id.identity;
                LinearLayout identity = (LinearLayout) PasswordPolicy.findChildViewById(view, R.id.identity);
                if (identity != null) {
                    missingId = R.id.price;
                    TextInputEditText price = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.price);
                    if (price != null) {
                        missingId = R.id.priceLayout;
                        TextInputLayout priceLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                                R.id.priceLayout);
                        if (priceLayout != null) {
                            missingId = R.id.quantity;
                            TextInputEditText quantity = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                    R.id.quantity);
                            if (quantity != null) {
                                missingId = R.id.quantityLayout;
                                TextInputLayout quantityLayout = (TextInputLayout) PasswordPolicy
                                        .findChildViewById(view, R.id.quantityLayout);
                                if (quantityLayout != null) {
                                    missingId = R.id.remove;
                                    Button remove = (Button) PasswordPolicy.findChildViewById(view, R.id.remove);
                                    if (remove != null) {
                                        missingId = R.id.variantName;
                                        TextInputEditText variantName = (TextInputEditText) PasswordPolicy
                                                .findChildViewById(view, R.id.variantName);
                                        if (variantName != null) {
                                            missingId = R.id.variantNameLayout;
                                            TextInputLayout variantNameLayout = (TextInputLayout) PasswordPolicy
                                                    .findChildViewById(view, R.id.variantNameLayout);
                                            if (variantNameLayout != null) {
                                                missingId = R.id.variantSku;
                                                TextInputEditText variantSku = (TextInputEditText) PasswordPolicy
                                                        .findChildViewById(view, R.id.variantSku);
                                                if (variantSku != null) {
                                                    missingId = R.id.variantSkuLayout;
                                                    TextInputLayout variantSkuLayout = (TextInputLayout) PasswordPolicy
                                                            .findChildViewById(view, R.id.variantSkuLayout);
                                                    if (variantSkuLayout != null) {
                                                        // The row layout's root must be a MaterialCardView;
                                                        // the same cast value is stored in the row and later
                                                        // added to the container.
                                                        MaterialCardView card;
                                                        ProductLineView row = new ProductLineView(
                                                                card = (MaterialCardView) view, cost, costLayout,
                                                                identity, price, priceLayout, quantity,
                                                                quantityLayout, remove, variantName,
                                                                variantNameLayout, variantSku, variantSkuLayout);
                                                        // A non-null variant is an existing one: its id goes
                                                        // into the card tag and its text fields are filled;
                                                        // a null variant is a fresh row with empty fields.
                                                        if (variant != null) {
                                                            card.setTag(variant.id);
                                                            variantName.setText(variant.name);
                                                            variantSku.setText(variant.sku);
                                                            // The stored price is in minor units;
                                                            // BigDecimal.valueOf(unscaled, scale) moves the
                                                            // decimal point, e.g. 1250 with decimals 2 shows
                                                            // "12.50", and toPlainString keeps it free of
                                                            // exponent notation.
                                                            long priceValue = variant.price;
                                                            // minorUnitExponent throws IllegalArgumentException
                                                            // here if decimals is outside 0..4, and that
                                                            // exception is not caught in this method.
                                                            price.setText(BigDecimal
                                                                    .valueOf(priceValue, minorUnitExponent(decimals))
                                                                    .toPlainString());
                                                            // Cost is optional; when it is null the cost field
                                                            // is left empty rather than showing 0.
                                                            Long costValue = variant.cost;
                                                            if (costValue != null) {
                                                                long longValue = costValue;
                                                                cost.setText(BigDecimal
                                                                        .valueOf(longValue, minorUnitExponent(decimals))
                                                                        .toPlainString());
                                                            }
                                                            // Existing variants hide the quantity input, so
                                                            // stock is only entered on rows created for new
                                                            // variants.
                                                            quantityLayout.setVisibility(View.GONE);
                                                        } else {
                                                            // Seed new variants with 0.
                                                            quantity.setText("0");
                                                        }
                                                        // The remove handler gets both the fragment and this
                                                        // row, so it can find the row in variantRows and its
                                                        // card.
                                                        remove.setOnClickListener(new ClickHandler(5, this, row));
                                                        // Registered in variantRows before the card is
                                                        // shown, so the list order matches the order of
                                                        // cards in the container.
                                                        variantRows.add(row);
                                                        binding.variantContainer.addView(card);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** Parse a money string into minor units; null when blank, malformed, negative or out of range. */
    public final Long parseAmount(final String text) {
        // Only the empty string is caught here; a null text throws NullPointerException because
        // this check is outside the try, while whitespace-only text trims to "" below, BigDecimal
        // rejects it and the method returns null.
        if (text.isEmpty()) {
            return null;
        }
        try {
            // A comma is treated as the decimal separator, so "12,5" parses like "12.5". Text with
            // both separators, such as "1,234.5", becomes "1.234.5", fails to parse and returns
            // null.
            String normalized = text.replace(',', '.');
            int scale = this.decimals;
            // The value is rounded HALF_UP to the current scale and the unscaled digits are taken
            // as minor units: with decimals 2, "12.5" becomes 12.50 and then 1250, and "0.005"
            // rounds to 0.01 and then 1.
            BigInteger unscaled = new BigDecimal(normalized.trim()).setScale(scale, RoundingMode.HALF_UP)
                    .unscaledValue();
            // bitLength excludes the sign bit, so anything over 63 bits cannot fit in a long;
            // longValue would silently drop the high bits, so this throws instead, and the catch
            // below turns it into null.
            if (unscaled.bitLength() > 63) {
                throw new ArithmeticException("Amount out of range");
            }
            long value = unscaled.longValue();
            // Called after the value is computed; if decimals is outside 0..4 the
            // IllegalArgumentException is caught below and the method returns null.
            minorUnitExponent(scale);
            // Zero is accepted and negative amounts give null, e.g. "-1.00" gives null while "0"
            // gives 0.
            if (value < 0L) {
                return null;
            }
            return value;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Variant fields are visible only when a second variant exists; otherwise the
      * section shows a single product's plain price/stock rows. */
    public final void updateVariantVisibility() {
        ArrayList rows = this.variantRows;
        // Zero or one row counts as the single-product case; only two or more rows switch the
        // title and show each row's identity fields and remove button.
        boolean multiple = rows.size() > 1;
        binding.variantsTitle.setText(multiple
                ? R.string.product_variants_title : R.string.product_price_stock);
        // Every row is updated on each call, so a row added before the count changed also picks up
        // the new visibility.
        for (Object item : rows) {
            ProductLineView row = (ProductLineView) item;
            row.identity.setVisibility(multiple ? View.VISIBLE : View.GONE);
            row.remove.setVisibility(multiple ? View.VISIBLE : View.GONE);
        }
    }
}
