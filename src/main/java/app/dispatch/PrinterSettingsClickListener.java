/*
 * Handles clicks on the printer settings screen, with mode choosing the action. Mode 0 checks the
 * form and sends the printer and receipt settings to a PrinterSettingsTask on the io executor to
 * be saved. Mode 3 sends the current config to a PrinterSettingsTask that renders a test receipt.
 * Modes 1 and the default run their work through the fragment's withBluetoothPermission. Mode 2
 * opens the system Bluetooth settings. Each mode reads the form state from the fragment at the
 * moment of the click.
 */
package app.dispatch;

import app.auth.UserSession;
import core.AppContainer;
import app.session.SettingKey;
import app.ui.handlers.BackgroundTask;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.i0_2;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.print.PrinterSettingsFragment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import receipt.PageLayout;
import receipt.ReceiptOptions;

public final class PrinterSettingsClickListener implements View.OnClickListener {
  public final int mode;
  public final PrinterSettingsFragment fragment;

  public PrinterSettingsClickListener(final PrinterSettingsFragment fragmentf, final int mode) {
    super();
    this.mode = mode;
    this.fragment = fragmentf;
  }

  @Override
  public final void onClick(final View view) {
    switch(this.mode) {
      case 0: {
        final PrinterSettingsFragment fragment = this.fragment;
        final String[] types = PrinterSettingsFragment.printerTypes;
        final PageLayout cfg = fragment.buildPrinterConfig();
        // On an invalid address the field error is set only for network printers, while the toast
        // appears for every type; for other types setError(null) clears any old error.
        if (!PageLayout.isValidAddress(cfg.printerType, cfg.printerAddress)) {
          String message = null;
          if ("network".equals(fragment.printerType)) {
            message = fragment.getString(R.string.printer_invalid_address);
          }
          fragment.binding.networkLayout.setError(message);
          fragment.showToast(R.string.printer_invalid_address);
        } else {
          // Clears an error left by an earlier failed save.
          fragment.binding.networkLayout.setError(null);
          // LinkedHashMap keeps insertion order, so PrinterSettingsTask validates and writes the
          // entries in the order they are put here.
          final Map<SettingKey, String> values = new LinkedHashMap<>();
          values.put(SettingKey.PRINTER_TYPE, cfg.printerType);
          values.put(SettingKey.PRINTER_ADDRESS, cfg.printerAddress);
          String s13;
          // Network printers store an empty name. Other names are cut to 80 characters, so a
          // 100-character name keeps only its first 80.
          if ("network".equals(fragment.printerType)) {
            s13 = "";
          } else {
            s13 = fragment.printerName;
            if (s13.length() > 80) {
              s13 = s13.substring(0, 80);
            }
          }
          values.put(SettingKey.PRINTER_NAME, s13);
          // All values are stored as strings. Numbers and booleans are turned into text here, and
          // the task then checks each one with SettingKey.validate.
          values.put(SettingKey.PRINTER_PAPER, Integer.toString(cfg.paper));
          values.put(SettingKey.PRINTER_CHARS_PER_LINE, fragment.charsPerLine);
          values.put(SettingKey.PRINTER_CODEPAGE, fragment.codepage);
          values.put(SettingKey.PRINTER_CUT, Boolean.toString(cfg.cut));
          values.put(SettingKey.PRINTER_OPEN_DRAWER, Boolean.toString(cfg.openDrawer));
          values.put(SettingKey.PRINTER_COPIES, fragment.copies);
          values.put(SettingKey.PRINT_AFTER_SALE, fragment.afterSale);
          final ReceiptOptions ro = fragment.buildReceiptOptions();
          values.put(SettingKey.RECEIPT_SHOW_ADDRESS, Boolean.toString(ro.showAddress));
          values.put(SettingKey.RECEIPT_SHOW_PHONE, Boolean.toString(ro.showPhone));
          values.put(SettingKey.RECEIPT_SHOW_TAX_ID, Boolean.toString(ro.showTaxId));
          values.put(SettingKey.RECEIPT_SHOW_CASHIER, Boolean.toString(ro.showCashier));
          values.put(SettingKey.RECEIPT_SHOW_CUSTOMER, Boolean.toString(ro.showCustomer));
          values.put(SettingKey.RECEIPT_SHOW_SKU, Boolean.toString(ro.showSku));
          values.put(SettingKey.RECEIPT_SHOW_PAYMENT, Boolean.toString(ro.showPayment));
          final Context context = fragment.getHostContext();
          final int noMode = PosApp.NO_MODE;
          final AppContainer container = ((PosApp) context.getApplicationContext()).components;
          final UserSession userSession = container.sessions.session;
          // The save is submitted only when there is a session; without one the click does nothing
          // more.
          if (userSession != null) {
            final ExecutorService io = (ExecutorService) container.threads.io;
            io.execute(new PrinterSettingsTask(fragment, container, values, userSession, 0));
          }
        }
        break;
      }
      case 1: {
        final PrinterSettingsFragment fragment2 = this.fragment;
        final String[] types2 = PrinterSettingsFragment.printerTypes;
        // Runs the i0_2 action only through withBluetoothPermission.
        fragment2.withBluetoothPermission(new i0_2(3, fragment2));
        break;
      }
      case 2: {
        final PrinterSettingsFragment fragment3 = this.fragment;
        final String[] types3 = PrinterSettingsFragment.printerTypes;
        fragment3.getClass();
        // When no activity handles the Bluetooth settings intent, a toast is shown instead of
        // letting the exception escape.
        try {
          fragment3.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        } catch (final ActivityNotFoundException e1) {
          fragment3.showToast(R.string.print_err_bluetooth_unavailable);
        }
        break;
      }
      case 3: {
        final PrinterSettingsFragment fragment4 = this.fragment;
        final String[] types4 = PrinterSettingsFragment.printerTypes;
        final Context context2 = fragment4.getHostContext();
        final int noMode2 = PosApp.NO_MODE;
        final AppContainer container2 = ((PosApp) context2.getApplicationContext()).components;
        // The config and options are taken on the click, so later edits do not change a test print
        // that is already queued.
        final PageLayout config = fragment4.buildPrinterConfig();
        final ReceiptOptions options = fragment4.buildReceiptOptions();
        final ExecutorService io2 = (ExecutorService) container2.threads.io;
        io2.execute(new PrinterSettingsTask(fragment4, container2, config, options, 1));
        break;
      }
      default: {
        final PrinterSettingsFragment fragment5 = this.fragment;
        final String[] types5 = PrinterSettingsFragment.printerTypes;
        final PageLayout cfg2 = fragment5.buildPrinterConfig();
        // The config must be complete and its address valid before Bluetooth permission is
        // requested; otherwise a toast is shown.
        if (cfg2.isComplete() && PageLayout.isValidAddress(cfg2.printerType, cfg2.printerAddress)) {
          fragment5.withBluetoothPermission(new BackgroundTask(2, fragment5, cfg2));
        } else {
          fragment5.showToast(R.string.printer_invalid_address);
        }
        break;
      }
    }
  }
}
