/*
 * Builds the printer settings screen, fills its controls, and turns the chosen values into the
 * objects that describe the printer and the receipt. onCreateView looks up each required view, so
 * the screen stops at once if the layout lacks one, and bundles them into the binding.
 * onViewCreated then reads the seven string settings, preferring saved state to stored settings,
 * and fills the switches and paper choice only on fresh creation. It also wires the dropdowns and
 * buttons and disables input for users who may not edit. buildPrinterConfig and
 * buildReceiptOptions read the string fields together with the live control states, so they need a
 * non-null binding.
 */
package com.taldavo.android.ui.print;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.dispatch.PermissionResultCallback;
import app.dispatch.PrinterItemClickListener;
import app.dispatch.PrinterSettingsClickListener;

import app.parcel.BaseFragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import receipt.PageLayout;
import receipt.ReceiptOptions;

import core.AppContainer;

import app.refund.SettingsHolder;

import app.session.SettingKey;

import app.ui.binding.PrinterSettingsBinding;

import java.util.Arrays;

import app.security.PasswordPolicy;

import printer.CodePage;

/** Printer setup: connection type, paper, cut/drawer and receipt sections. */
public class PrinterSettingsFragment extends BaseFragment {

    /**
     * The stored values for the type dropdown, in the same order as the label ids passed in
     * onViewCreated; updateVisibility, buildPrinterConfig and withBluetoothPermission compare
     * printerType against these literals.
     */
    public static final String[] printerTypes = {"none", "bluetooth", "usb", "network"};
    /**
     * The first entry, "0", is shown with a localized label by charsLabels, and buildPrinterConfig
     * passes it through Integer.parseInt as the number 0.
     */
    public static final String[] charsOptions = {"0", "32", "42", "48", "56", "64"};
    /**
     * Taken from the CodePage constants' value strings, so a stored codepage matches one of these
     * exactly when buildPrinterConfig's lookup finds a CodePage for it.
     */
    public static final String[] codepageOptions = {
            CodePage.CP437.value, CodePage.WPC1252.value, CodePage.ASCII.value};
    /**
     * Used as both the values and the labels of the copies dropdown, and parsed with
     * Integer.parseInt in buildPrinterConfig.
     */
    public static final String[] copiesOptions = {"1", "2", "3"};
    public static final String[] afterSaleOptions = {"ask", "auto", "never"};

    /**
     * Set in onCreateView and cleared in onDestroyView, so any method that reads it must run while
     * the view exists; only updateVisibility checks it for null.
     */
    public PrinterSettingsBinding binding;

    /**
     * The seven string fields hold the current selection for each setting; onViewCreated fills
     * them and onSaveInstanceState writes them out, so they outlive a view recreation.
     */
    public String printerType;
    public String printerAddress;
    public String printerName;
    public String charsPerLine;
    public String codepage;
    public String copies;
    public String afterSale;

    /**
     * Holds an action that withBluetoothPermission deferred while the BLUETOOTH_CONNECT request is
     * pending.
     */
    public Runnable pendingAction;
    /**
     * Registered in a field initializer so that it runs during construction, as the
     * activity-result API requires registration before the fragment is created; launching it later
     * from withBluetoothPermission is then allowed.
     */
    public final ActivityResultLauncher permissionLauncher =
            (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    new PermissionResultCallback(this, 0));

    /**
     * values and labels are parallel arrays and must be the same length, since the index found in
     * values is used directly on labels.
     */
    public static void setupDropdown(MaterialAutoCompleteTextView menu, String[] values,
                                     String[] labels, String current,
                                     PermissionResultCallback onPick) {
        // The labels become the dropdown items, while onPick receives picks through
        // PrinterItemClickListener, which is also given the values array.
        menu.setSimpleItems(labels);
        // Unknown stored values fall back to the first option.
        int index = Math.max(0, Arrays.asList(values).indexOf(current));
        // Passing false sets the text without filtering the list. For example, with charsOptions
        // and current "42", indexOf gives 2 and labels[2] is shown; for "99" or null, indexOf
        // gives -1, which Math.max raises to 0, so the first label is shown.
        menu.setText(labels[index], false);
        menu.setOnItemClickListener(new PrinterItemClickListener(onPick, values, 0));
    }

    /** Saved state wins over the stored setting. */
    public static String readSetting(Bundle state, SettingKey settingKey, SettingsHolder settings) {
        // A Bundle that exists but has no entry for settingKey.key still yields null here, so that
        // setting also falls back to settings.getSettingString.
        String value;
        if (state == null) {
            value = null;
        } else {
            value = state.getString(settingKey.key);
        }
        return value == null ? settings.getSettingString(settingKey) : value;
    }

    /** Disables every input below the given view for read-only users. */
    public static void disableViews(View view) {
        // Walks the tree depth first, so each child is disabled before its parent. MaterialButton
        // is a Button and MaterialAutoCompleteTextView is an EditText, so the action buttons, the
        // paper buttons and the dropdowns are all disabled too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableViews(group.getChildAt(i));
            }
        }
        if (view instanceof MaterialSwitch || view instanceof Button || view instanceof EditText) {
            view.setEnabled(false);
        }
        // A TextInputLayout is also a ViewGroup, so its children were already handled above; here
        // the container itself is disabled as well.
        if (view instanceof TextInputLayout) {
            view.setEnabled(false);
        }
    }

    /**
     * Inflates without attaching to the container, because the fragment framework adds the
     * returned view itself.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_printer_settings, container, false);
        // Look up every required view; the first missing one is reported by its id.
        int id;
        // Each lookup first stores its id, so breaking out of this labeled block leaves in id the
        // view that was missing. The exception after the block then names it; for example, if
        // R.id.chars is absent, the message carries that id's resource name.
        missingId:
        {
            id = R.id.afterSale;
            MaterialAutoCompleteTextView afterSaleMenu =
                    (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view, id);
            if (afterSaleMenu == null) {
                break missingId;
            }
            // The *Layout wrappers and the paper58/paper80 buttons are only checked for presence
            // and are not passed to the binding.
            id = R.id.afterSaleLayout;
            if ((TextInputLayout) PasswordPolicy.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.chars;
            MaterialAutoCompleteTextView charsMenu =
                    (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view, id);
            if (charsMenu == null) {
                break missingId;
            }
            id = R.id.charsLayout;
            if ((TextInputLayout) PasswordPolicy.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.codepage;
            MaterialAutoCompleteTextView codepageMenu =
                    (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view, id);
            if (codepageMenu == null) {
                break missingId;
            }
            id = R.id.codepageLayout;
            if ((TextInputLayout) PasswordPolicy.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.copies;
            MaterialAutoCompleteTextView copiesMenu =
                    (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view, id);
            if (copiesMenu == null) {
                break missingId;
            }
            id = R.id.copiesLayout;
            if ((TextInputLayout) PasswordPolicy.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.cut;
            MaterialSwitch cut = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (cut == null) {
                break missingId;
            }
            id = R.id.device;
            TextView device = (TextView) PasswordPolicy.findChildViewById(view, id);
            if (device == null) {
                break missingId;
            }
            id = R.id.deviceHint;
            TextView deviceHint = (TextView) PasswordPolicy.findChildViewById(view, id);
            if (deviceHint == null) {
                break missingId;
            }
            id = R.id.deviceSection;
            LinearLayout deviceSection = (LinearLayout) PasswordPolicy.findChildViewById(view, id);
            if (deviceSection == null) {
                break missingId;
            }
            id = R.id.drawer;
            MaterialSwitch drawer = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (drawer == null) {
                break missingId;
            }
            id = R.id.find;
            MaterialButton find = (MaterialButton) PasswordPolicy.findChildViewById(view, id);
            if (find == null) {
                break missingId;
            }
            id = R.id.network;
            TextInputEditText network = (TextInputEditText) PasswordPolicy.findChildViewById(view, id);
            if (network == null) {
                break missingId;
            }
            id = R.id.networkLayout;
            TextInputLayout networkLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, id);
            if (networkLayout == null) {
                break missingId;
            }
            id = R.id.pair;
            MaterialButton pair = (MaterialButton) PasswordPolicy.findChildViewById(view, id);
            if (pair == null) {
                break missingId;
            }
            id = R.id.paper;
            MaterialButtonToggleGroup paper =
                    (MaterialButtonToggleGroup) PasswordPolicy.findChildViewById(view, id);
            if (paper == null) {
                break missingId;
            }
            id = R.id.paper58;
            if ((Button) PasswordPolicy.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.paper80;
            if ((Button) PasswordPolicy.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.preview;
            MaterialButton preview = (MaterialButton) PasswordPolicy.findChildViewById(view, id);
            if (preview == null) {
                break missingId;
            }
            id = R.id.readOnly;
            TextView readOnly = (TextView) PasswordPolicy.findChildViewById(view, id);
            if (readOnly == null) {
                break missingId;
            }
            id = R.id.save;
            MaterialButton save = (MaterialButton) PasswordPolicy.findChildViewById(view, id);
            if (save == null) {
                break missingId;
            }
            id = R.id.showAddress;
            MaterialSwitch showAddress = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (showAddress == null) {
                break missingId;
            }
            id = R.id.showCashier;
            MaterialSwitch showCashier = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (showCashier == null) {
                break missingId;
            }
            id = R.id.showCustomer;
            MaterialSwitch showCustomer = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (showCustomer == null) {
                break missingId;
            }
            id = R.id.showPayment;
            MaterialSwitch showPayment = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (showPayment == null) {
                break missingId;
            }
            id = R.id.showPhone;
            MaterialSwitch showPhone = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (showPhone == null) {
                break missingId;
            }
            id = R.id.showSku;
            MaterialSwitch showSku = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (showSku == null) {
                break missingId;
            }
            id = R.id.showTaxId;
            MaterialSwitch showTaxId = (MaterialSwitch) PasswordPolicy.findChildViewById(view, id);
            if (showTaxId == null) {
                break missingId;
            }
            id = R.id.test;
            MaterialButton test = (MaterialButton) PasswordPolicy.findChildViewById(view, id);
            if (test == null) {
                break missingId;
            }
            id = R.id.type;
            MaterialAutoCompleteTextView typeMenu =
                    (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view, id);
            if (typeMenu == null) {
                break missingId;
            }
            id = R.id.typeLayout;
            if ((TextInputLayout) PasswordPolicy.findChildViewById(view, id) == null) {
                break missingId;
            }
            // The cast requires the inflated layout's root to be a NestedScrollView; disableViews
            // later starts from this root.
            NestedScrollView root = (NestedScrollView) view;
            binding = new PrinterSettingsBinding(root, afterSaleMenu, charsMenu, codepageMenu,
                    copiesMenu, cut, device, deviceHint, deviceSection, drawer, find, network,
                    networkLayout, pair, paper, preview, readOnly, save, showAddress, showCashier,
                    showCustomer, showPayment, showPhone, showSku, showTaxId, test, typeMenu);
            return root;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps no views alive once the view is gone; updateVisibility
        // returns early while it is null.
        binding = null;
    }

    /**
     * Keys are written as fixed strings here, while readSetting looks them up by settingKey.key,
     * so each key here has to equal the matching SettingKey's key for restore to work.
     */
    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("printer.type", printerType);
        outState.putString("printer.address", printerAddress);
        outState.putString("printer.name", printerName);
        outState.putString("printer.chars_per_line", charsPerLine);
        outState.putString("printer.codepage", codepage);
        outState.putString("printer.copies", copies);
        outState.putString("printer.after_sale", afterSale);
    }

    /**
     * All setting reads go through the SettingsHolder from the application's component container,
     * and checkNotNull on it runs before any read.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PosApp app = (PosApp) requireContext().getApplicationContext();
        AppContainer container = app.components;
        SettingsHolder settings = container.settings;
        AppContainer.checkNotNull(settings);

        // The string fields are read before the dropdowns are set up, because each dropdown's
        // initial text comes from them.
        printerType = readSetting(savedInstanceState, SettingKey.PRINTER_TYPE, settings);
        printerAddress = readSetting(savedInstanceState, SettingKey.PRINTER_ADDRESS, settings);
        printerName = readSetting(savedInstanceState, SettingKey.PRINTER_NAME, settings);
        charsPerLine = readSetting(savedInstanceState, SettingKey.PRINTER_CHARS_PER_LINE, settings);
        codepage = readSetting(savedInstanceState, SettingKey.PRINTER_CODEPAGE, settings);
        copies = readSetting(savedInstanceState, SettingKey.PRINTER_COPIES, settings);
        afterSale = readSetting(savedInstanceState, SettingKey.PRINT_AFTER_SALE, settings);

        // Load the controls from the stored settings only on fresh creation.
        if (savedInstanceState == null) {
            // Any paper value other than "80", including null, selects the 58 mm button. On
            // recreation, this block and the switch loading below are skipped, so the controls are
            // not reset to the stored values.
            binding.paper.check(
                    "80".equals(settings.getSettingString(SettingKey.PRINTER_PAPER))
                            ? R.id.paper80 : R.id.paper58);
            // Only a network printer's stored address goes into the network field;
            // buildPrinterConfig reads that field back for the network type instead of
            // printerAddress.
            if ("network".equals(printerType)) {
                binding.network.setText(printerAddress);
            }
            // Boolean.parseBoolean gives true only for "true", ignoring case; a missing (null) or
            // any other value leaves the switch off.
            binding.cut.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.PRINTER_CUT)));
            binding.drawer.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.PRINTER_OPEN_DRAWER)));
            binding.showAddress.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.RECEIPT_SHOW_ADDRESS)));
            binding.showPhone.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.RECEIPT_SHOW_PHONE)));
            binding.showTaxId.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.RECEIPT_SHOW_TAX_ID)));
            binding.showCashier.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.RECEIPT_SHOW_CASHIER)));
            binding.showCustomer.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.RECEIPT_SHOW_CUSTOMER)));
            binding.showSku.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.RECEIPT_SHOW_SKU)));
            binding.showPayment.setChecked(Boolean.parseBoolean(
                    settings.getSettingString(SettingKey.RECEIPT_SHOW_PAYMENT)));
        }

        // Each dropdown shows the current value and reports picks from its values array.
        setupLocalizedDropdown(binding.type, printerTypes, new int[]{
                        R.string.printer_type_none, R.string.printer_type_bluetooth,
                        R.string.printer_type_usb, R.string.printer_type_network},
                printerType, new PermissionResultCallback(this, 1));
        // The chars dropdown takes its labels from charsLabels, so "0" is shown with the localized
        // auto label while the other counts are shown as their digits.
        setupDropdown(binding.chars, charsOptions, charsLabels(), charsPerLine,
                new PermissionResultCallback(this, 2));
        setupLocalizedDropdown(binding.codepage, codepageOptions, new int[]{
                        R.string.printer_codepage_cp437, R.string.printer_codepage_wpc1252,
                        R.string.printer_codepage_ascii}, codepage,
                new PermissionResultCallback(this, 3));
        // Each dropdown gets its own PermissionResultCallback, built with this fragment and a
        // distinct second argument.
        setupDropdown(binding.copies, copiesOptions, copiesOptions, copies,
                new PermissionResultCallback(this, 4));
        setupLocalizedDropdown(binding.afterSale, afterSaleOptions, new int[]{
                        R.string.printer_after_sale_ask, R.string.printer_after_sale_auto,
                        R.string.printer_after_sale_never}, afterSale,
                new PermissionResultCallback(this, 5));

        // The five buttons share PrinterSettingsClickListener and differ only in the second
        // argument; save uses 0.
        binding.find.setOnClickListener(new PrinterSettingsClickListener(this, 1));
        binding.pair.setOnClickListener(new PrinterSettingsClickListener(this, 2));
        binding.preview.setOnClickListener(new PrinterSettingsClickListener(this, 3));
        binding.test.setOnClickListener(new PrinterSettingsClickListener(this, 4));
        binding.save.setOnClickListener(new PrinterSettingsClickListener(this, 0));

        // The boolean returned by d_2.b for the session user decides whether the screen is
        // editable; when it is false, the read-only notice is shown and every input under the root
        // is disabled.
        boolean canEdit = com.google.android.material.datepicker.d_2.b(container.session.user);
        binding.readOnly.setVisibility(canEdit ? View.GONE : View.VISIBLE);
        if (!canEdit) disableViews(binding.root);
        // Runs last so that the device, network and pair sections match the printerType just read.
        updateVisibility();
    }

    /**
     * getString needs the fragment attached to a context, which is why this helper is an instance
     * method while setupDropdown is static.
     */
    public final void setupLocalizedDropdown(MaterialAutoCompleteTextView menu, String[] values,
                                             int[] labelIds, String current,
                                             PermissionResultCallback onPick) {
        String[] labels = new String[labelIds.length];
        for (int i = 0; i < labelIds.length; i++) {
            labels[i] = getString(labelIds[i]);
        }
        setupDropdown(menu, values, labels, current, onPick);
    }

    /**
     * Gives labels parallel to charsOptions: index 0 becomes the localized auto string and indexes
     * 1 to 5 copy "32" through "64" unchanged.
     */
    private String[] charsLabels() {
        String[] labels = new String[charsOptions.length];
        labels[0] = getString(R.string.printer_chars_auto);
        System.arraycopy(charsOptions, 1, labels, 1, charsOptions.length - 1);
        return labels;
    }

    /**
     * The address comes from the trimmed network field for the network type, or "" if that field
     * has no text; other types use printerAddress. Type "none" always gets "". The paper width is
     * 80 only when paper80 is checked, and otherwise 58, including when no paper button is
     * checked.
     */
    public final PageLayout buildPrinterConfig() {
        String address = "network".equals(printerType)
                ? (binding.network.getText() == null ? ""
                   : binding.network.getText().toString().trim())
                : printerAddress;
        // Unknown codepage values fall back to CP437.
        CodePage page = CodePage.CP437;
        // The first CodePage whose value equals codepage replaces the CP437 default; a null or
        // unknown codepage matches none and keeps CP437.
        for (CodePage candidate : CodePage.values()) {
            if (candidate.value.equals(codepage)) {
                page = candidate;
                break;
            }
        }
        return new PageLayout(printerType,
                "none".equals(printerType) ? "" : address, printerName,
                binding.paper.getCheckedButtonId() == R.id.paper80 ? 80 : 58,
                Integer.parseInt(charsPerLine), page,
                binding.cut.isChecked(), binding.drawer.isChecked(),
                Integer.parseInt(copies), afterSale);
    }

    /**
     * Reads the seven receipt switches at call time, so it reflects the current on-screen state
     * rather than the stored settings.
     */
    public final ReceiptOptions buildReceiptOptions() {
        return new ReceiptOptions(
                binding.showAddress.isChecked(), binding.showPhone.isChecked(),
                binding.showTaxId.isChecked(), binding.showCashier.isChecked(),
                binding.showCustomer.isChecked(), binding.showSku.isChecked(),
                binding.showPayment.isChecked());
    }

    /** Show the picked-device block only for pairable types. */
    public final void updateVisibility() {
        // Dropdown picks can call this after the view is gone, so a null binding makes it do
        // nothing.
        if (binding == null) return;
        boolean pairable = "bluetooth".equals(printerType) || "usb".equals(printerType);
        boolean network = "network".equals(printerType);
        binding.deviceSection.setVisibility(pairable ? View.VISIBLE : View.GONE);
        binding.networkLayout.setVisibility(network ? View.VISIBLE : View.GONE);
        // Pair is Bluetooth-only; elsewhere it keeps its layout space.
        binding.pair.setVisibility("bluetooth".equals(printerType)
                ? View.VISIBLE : View.INVISIBLE);
        // USB gets its own hint; the pair hint text is also set for other types, though it is only
        // visible when deviceSection is shown.
        binding.deviceHint.setText("usb".equals(printerType)
                ? R.string.printer_usb_hint : R.string.printer_pair_hint);
        // Not pairable gives "". Pairable with an empty address gives the choose prompt.
        // Otherwise, a name that is non-empty and differs from the address uses the named format
        // with both values (name "P1", address "X" fills in "P1" and "X"), and an empty name or
        // one equal to the address uses the address-only format.
        binding.device.setText(!pairable || printerAddress.isEmpty() ? (pairable
                        ? getString(R.string.printer_choose) : "")
                : !printerName.isEmpty() && !printerName.equals(printerAddress)
                        ? getString(R.string.printer_device_named, printerName, printerAddress)
                        : getString(R.string.printer_device_value, printerAddress));
    }

    /**
     * Takes a string resource id rather than text, and needs an attached context because it calls
     * requireContext.
     */
    public final void showToast(int messageResId) {
        Toast.makeText(requireContext(), messageResId, Toast.LENGTH_LONG).show();
    }

    /** Bluetooth printers on Android 12+ need BLUETOOTH_CONNECT; ask just in time. */
    public final void withBluetoothPermission(Runnable action) {
        // The action runs at once unless all three hold: the type is bluetooth, the SDK is Android
        // 12 (S) or later, and BLUETOOTH_CONNECT is not granted. In that case it is stored in
        // pendingAction instead and the request is launched through permissionLauncher, whose
        // result callback was built with this fragment.
        if ("bluetooth".equals(printerType)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(requireContext(),
                "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            pendingAction = action;
            permissionLauncher.launch("android.permission.BLUETOOTH_CONNECT");
        } else {
            action.run();
        }
    }
}
