/*
 * Builds and checks the store-details form, either as a wizard step or on its own. onCreateView
 * inflates the layout, finds each required view, and wraps the form views in a StoreFormBinding
 * that is held both in binding and in formHolder; it throws naming the first view that is missing.
 * onViewCreated adjusts the screen for standalone use and hands loading work to the background
 * executor through ActionTask. submit reads formHolder's fields, checks them, copies them onto
 * storeDraft or a new Settings, then disables the root and passes the save to CustomerTask with
 * onValid. submit therefore needs a view that onCreateView has built and onDestroyView has not yet
 * cleared.
 */
package com.taldavo.android.ui.setup;

import app.ui.handlers.ActionClickListener;

import app.util.CommonUtils;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dispatch.ActionTask;

import app.parcel.BaseFragment;

import app.customer.CustomerTask;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import app.db.query.CounterDao;

import model.Settings;

import app.setup.Submittable;

import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;

import app.session.StoreRepository;

import app.ui.binding.StoreFormBinding;

import app.auth.UserSession;

import core.AppContainer;

import app.security.PasswordPolicy;
import views.PermissionSet;

/**
 * The store-details step of {@link SetupActivity}: name, contact details, currency, VAT rate and receipt texts.
 *
 * <p>With a {@code "standalone"} argument the intro is hidden and the screen shows its own Save button.
 */
public class StoreStepFragment extends BaseFragment implements Submittable {

    /** The store being edited; a new {@link Settings} is used when null. */
    public Settings storeDraft;

    /** Holds the form's binding. */
    public CounterDao formHolder;

    /**
     * Holds the root ScrollView, the form binding, the intro and the Save button; submit reads its
     * root, so it must be called while the view exists.
     */
    public PermissionSet binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_setup_store, container, false);

        // Starts at the form container so the last throw names it when the form itself is absent;
        // it is later moved to intro and then save.
        int missingId = R.id.form;
        View form = PasswordPolicy.findView(view, R.id.form);

        if (form != null) {
            // Names the form child that failed, separately from missingId, because the form
            // children are looked up inside form rather than in the whole view.
            int missingFormId;

            // Every view of the form is required; the first one missing is reported.
            formLookup: {
                // Each check sets the id before its lookup, so a break leaves the id of the view
                // that failed; for example, if currencySymbol is absent the block exits with
                // missingFormId = R.id.currencySymbol and the throw after the block names it.
                missingFormId = R.id.backendOwnedNote;
                TextView backendOwnedNote = (TextView) PasswordPolicy.findView(form, R.id.backendOwnedNote);
                if (backendOwnedNote == null) break formLookup;

                missingFormId = R.id.currencyDecimals;
                TextInputEditText currencyDecimals = (TextInputEditText) PasswordPolicy.findView(form,
                        R.id.currencyDecimals);
                if (currencyDecimals == null) break formLookup;

                missingFormId = R.id.currencyDecimalsLayout;
                TextInputLayout currencyDecimalsLayout = (TextInputLayout) PasswordPolicy.findView(form,
                        R.id.currencyDecimalsLayout);
                if (currencyDecimalsLayout == null) break formLookup;

                missingFormId = R.id.currencySymbol;
                TextInputEditText currencySymbol = (TextInputEditText) PasswordPolicy.findView(form,
                        R.id.currencySymbol);
                if (currencySymbol == null) break formLookup;

                missingFormId = R.id.currencySymbolLayout;
                TextInputLayout currencySymbolLayout = (TextInputLayout) PasswordPolicy.findView(form,
                        R.id.currencySymbolLayout);
                if (currencySymbolLayout == null) break formLookup;

                missingFormId = R.id.receiptFooter;
                TextInputEditText receiptFooter = (TextInputEditText) PasswordPolicy.findView(form,
                        R.id.receiptFooter);
                if (receiptFooter == null) break formLookup;

                missingFormId = R.id.receiptFooterLayout;
                // The receipt footer, receipt header and tax id layouts are only checked for
                // presence; just their inputs go into the StoreFormBinding.
                if ((TextInputLayout) PasswordPolicy.findView(form, R.id.receiptFooterLayout) == null) break formLookup;

                missingFormId = R.id.receiptHeader;
                TextInputEditText receiptHeader = (TextInputEditText) PasswordPolicy.findView(form,
                        R.id.receiptHeader);
                if (receiptHeader == null) break formLookup;

                missingFormId = R.id.receiptHeaderLayout;
                if ((TextInputLayout) PasswordPolicy.findView(form, R.id.receiptHeaderLayout) == null) break formLookup;

                missingFormId = R.id.storeAddress;
                TextInputEditText storeAddress = (TextInputEditText) PasswordPolicy.findView(form, R.id.storeAddress);
                if (storeAddress == null) break formLookup;

                missingFormId = R.id.storeAddressLayout;
                TextInputLayout storeAddressLayout = (TextInputLayout) PasswordPolicy.findView(form,
                        R.id.storeAddressLayout);
                if (storeAddressLayout == null) break formLookup;

                missingFormId = R.id.storeEmail;
                TextInputEditText storeEmail = (TextInputEditText) PasswordPolicy.findView(form, R.id.storeEmail);
                if (storeEmail == null) break formLookup;

                missingFormId = R.id.storeEmailLayout;
                TextInputLayout storeEmailLayout = (TextInputLayout) PasswordPolicy.findView(form,
                        R.id.storeEmailLayout);
                if (storeEmailLayout == null) break formLookup;

                missingFormId = R.id.storeName;
                TextInputEditText storeName = (TextInputEditText) PasswordPolicy.findView(form, R.id.storeName);
                if (storeName == null) break formLookup;

                missingFormId = R.id.storeNameLayout;
                TextInputLayout storeNameLayout = (TextInputLayout) PasswordPolicy.findView(form,
                        R.id.storeNameLayout);
                if (storeNameLayout == null) break formLookup;

                missingFormId = R.id.storePhone;
                TextInputEditText storePhone = (TextInputEditText) PasswordPolicy.findView(form, R.id.storePhone);
                if (storePhone == null) break formLookup;

                missingFormId = R.id.storePhoneLayout;
                TextInputLayout storePhoneLayout = (TextInputLayout) PasswordPolicy.findView(form,
                        R.id.storePhoneLayout);
                if (storePhoneLayout == null) break formLookup;

                missingFormId = R.id.taxId;
                TextInputEditText taxId = (TextInputEditText) PasswordPolicy.findView(form, R.id.taxId);
                if (taxId == null) break formLookup;

                missingFormId = R.id.taxIdLayout;
                if ((TextInputLayout) PasswordPolicy.findView(form, R.id.taxIdLayout) == null) break formLookup;

                missingFormId = R.id.vatRate;
                TextInputEditText vatRate = (TextInputEditText) PasswordPolicy.findView(form, R.id.vatRate);
                if (vatRate == null) break formLookup;

                missingFormId = R.id.vatRateLayout;
                TextInputLayout vatRateLayout = (TextInputLayout) PasswordPolicy.findView(form, R.id.vatRateLayout);
                if (vatRateLayout == null) break formLookup;

                StoreFormBinding formBinding = new StoreFormBinding(backendOwnedNote, currencyDecimals,
                        currencyDecimalsLayout, currencySymbol, currencySymbolLayout, receiptFooter, receiptHeader,
                        storeAddress, storeAddressLayout, storeEmail, storeEmailLayout, storeName, storeNameLayout,
                        storePhone, storePhoneLayout, taxId, vatRate, vatRateLayout);

                // Intro and Save belong to the outer view and are looked up only after every form
                // view has resolved.
                missingId = R.id.intro;
                TextView intro = (TextView) PasswordPolicy.findView(view, R.id.intro);

                if (intro != null) {
                    missingId = R.id.save;
                    MaterialButton save = (MaterialButton) PasswordPolicy.findView(view, R.id.save);

                    if (save != null) {
                        ScrollView root = (ScrollView) view;

                        binding = new PermissionSet(root, formBinding, intro, save);
                        // The same form binding is also kept in formHolder, and submit reaches the
                        // fields through formHolder.target.
                        formHolder = new CounterDao(19, formBinding);

                        return root;
                    }
                }

                // Reached when intro or Save is missing; missingId holds whichever of the two
                // failed.
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
            }

            // Reached through a break in the form block; missingFormId names the form child that
            // failed.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(form.getResources().getResourceName(missingFormId)));
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Only the view binding is dropped; formHolder still points at the old form binding until
        // the next onCreateView replaces it.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // May be null, as when SetupActivity's showStep creates this fragment without arguments; a
        // missing "standalone" key reads as false, so the wizard layout is kept.
        BaseBundle args = getArguments();

        // Opened on its own rather than inside the wizard: hide the intro and offer a Save button.
        if (args != null && args.getBoolean("standalone")) {
            ((TextView) binding.label).setVisibility(View.GONE);
            ((MaterialButton) binding.action).setVisibility(View.VISIBLE);
            ((MaterialButton) binding.action).setOnClickListener(new ActionClickListener(8, this));
        }

        Context context = requireContext();

        int mode = PosApp.mode;

        AppContainer appContainer = ((PosApp) context.getApplicationContext()).components;

        // The task is queued and onViewCreated returns at once, so it runs after the view is
        // already on screen.
        final ExecutorService executorService = (ExecutorService) appContainer.executors.background;

        executorService.execute(new ActionTask(this, appContainer, savedInstanceState, 12));
    }

    /**
     * Validates the form and, if it passes, saves the store in the background with {@code onValid} as the
     * follow-up. Returns without saving if validation fails.
     */
    @Override
    public final void submit(Runnable onValid) {
        // Fields are written straight onto storeDraft when it is set; otherwise a fresh Settings
        // is filled.
        Settings store = storeDraft != null ? storeDraft : new Settings();

        Context context = requireContext();

        StoreFormBinding form = (StoreFormBinding) formHolder.target;

        // Clear the errors of the previous attempt.
        TextInputLayout[] errorFields = {(TextInputLayout) form.nameLayout, (TextInputLayout) form.emailLayout,
                (TextInputLayout) form.currencyLayout, (TextInputLayout) form.decimalsLayout,
                (TextInputLayout) form.vatLayout};

        // These are the only layouts submit can put an error on, so clearing them resets every
        // message from an earlier attempt; address and phone never get one here.
        for (TextInputLayout field : errorFields) {
            field.setError(null);
        }

        String storeName = CommonUtils.getTrimmedText((TextInputEditText) form.nameInput);

        // Every check runs even after one fails, so all invalid fields show their errors together.
        boolean valid = true;

        if (storeName.isEmpty()) {
            ((TextInputLayout) form.nameLayout).setError(context.getString(R.string.store_name_required));

            valid = false;
        }

        String storeEmail = CommonUtils.getTrimmedText((TextInputEditText) form.emailInput);

        // Email is optional: blank passes, and any other text must match Patterns.EMAIL_ADDRESS.
        if (!storeEmail.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(storeEmail).matches()) {
            ((TextInputLayout) form.emailLayout).setError(context.getString(R.string.form_invalid_email));

            valid = false;
        }

        String currencyCode = CommonUtils.getTrimmedText((TextInputEditText) form.currencyInput);

        if (currencyCode.isEmpty()) {
            ((TextInputLayout) form.currencyLayout).setError(context.getString(R.string.store_currency_required));

            valid = false;
        }

        int currencyDecimals;

        try {
            currencyDecimals = Integer.parseInt(CommonUtils.getTrimmedText((TextInputEditText) form.decimalsInput));
        } catch (NumberFormatException e) {
            // Blank or non-numeric input becomes -1 so the range check below rejects it along with
            // the out-of-range values.
            currencyDecimals = -1;
        }

        // Only 0 to 3 passes; for example "2" is accepted, while "4" and "" both get the decimals
        // error.
        if (currencyDecimals < 0 || currencyDecimals > 3) {
            ((TextInputLayout) form.decimalsLayout).setError(context.getString(R.string.store_decimals_invalid));

            valid = false;
        }

        // A decimal comma is turned into a point, so "7,5" is parsed as 7.5.
        String vatRate = CommonUtils.getTrimmedText((TextInputEditText) form.vatInput).replace(',', '.');

        // A blank rate is saved as "0".
        String savedVatRate = StoreRepository.normalizeVatRate(vatRate.isEmpty() ? "0" : vatRate);

        // The rate must be a number from 0 to 100 with at most four decimal places.
        if (!vatRate.isEmpty()) {
            try {
                BigDecimal parsedVatRate = new BigDecimal(vatRate);

                // "7.5" has scale 1 and passes; "100.0" compares equal to 100 and passes; "-1"
                // fails the sign test; "12.34567" has scale 5 and fails; "abc" throws and is
                // caught below.
                if (parsedVatRate.signum() < 0 || parsedVatRate.compareTo(BigDecimal.valueOf(100)) > 0 || parsedVatRate.scale() > 4) {
                    ((TextInputLayout) form.vatLayout).setError(context.getString(R.string.store_vat_invalid));

                    valid = false;
                }
            } catch (NumberFormatException notANumber) {
                ((TextInputLayout) form.vatLayout).setError(context.getString(R.string.store_vat_invalid));

                valid = false;
            }
        }

        // Nothing on the store has been changed yet, so a failed attempt leaves storeDraft as it
        // was and never reaches onValid.
        if (!valid) { return; }

        // When store.pin is set, label, host, path, apiKey, locale and limit keep their current
        // values; only level, endpoint, proxy and cert are written from the form.
        boolean isMissing=store.pin!=null;

        if (isMissing==false) {
            store.label=storeName;
            store.host=CounterDao.toNullable(CommonUtils.getTrimmedText((TextInputEditText) form.addressInput));
            store.path=CounterDao.toNullable(CommonUtils.getTrimmedText((TextInputEditText) form.phoneInput));
            store.apiKey=CounterDao.toNullable(storeEmail);
            store.locale=currencyCode;
            store.limit=savedVatRate;
        }

        // Validation has already limited this to 0–3, so a value of -1 is never stored.
        store.level=currencyDecimals;
        store.endpoint=CounterDao.toNullable(CommonUtils.getTrimmedText((TextInputEditText) form.taxIdInput));
        store.proxy=CounterDao.toNullable(CommonUtils.getTrimmedText((TextInputEditText) form.receiptHeaderInput));
        store.cert=CounterDao.toNullable(CommonUtils.getTrimmedText((TextInputEditText) form.receiptFooterInput));

        context = requireContext();

        int mode = PosApp.mode;

        AppContainer appContainer = ((PosApp) context.getApplicationContext()).components;

        UserSession session = appContainer.sessionStore.session;

        ScrollView viewRoot = (ScrollView) binding.root;

        // Disabled before the save is queued; nothing in this method enables it again.
        viewRoot.setEnabled(false);

        final ExecutorService executorService = (ExecutorService) appContainer.executors.background;

        // The task gets the filled store, the session read just above, the disabled root and
        // onValid; onValid is passed on here, not run.
        executorService.execute(new CustomerTask(this, store, appContainer, session, viewRoot, onValid));
    }
}
