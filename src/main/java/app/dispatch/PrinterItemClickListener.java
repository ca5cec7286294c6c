/*
 * Handles a tap on an item in a list of string choices. In mode 0 the owner is a
 * PermissionResultCallback, and that callback's mode chooses which PrinterSettingsFragment field
 * receives the chosen string. In any other mode the key of the tapped role is written into
 * items[0] for a UserEditorFragment.
 */
package app.dispatch;

import android.view.View;
import android.widget.AdapterView;

import com.taldavo.android.ui.print.PrinterSettingsFragment;
import com.taldavo.android.ui.users.UserEditorFragment;

import model.Snapshot;

public final class PrinterItemClickListener implements AdapterView.OnItemClickListener {
  public final Object owner;
  public final int mode;
  public final String[] items;

  /**
   * In mode 0 the strings are the options shown. In the other modes they are a one-slot array that
   * receives the result.
   */
  public PrinterItemClickListener(final Object owner, final String[] strings, final int mode) {
    super();
    this.mode = mode;
    this.owner = owner;
    this.items = strings;
  }

  @Override
  public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
    final int mode = this.mode;
    final String[] items = this.items;
    final Object owner = this.owner;
    switch (mode) {
      case 0: {
        final PermissionResultCallback callback = (PermissionResultCallback) owner;
        final String[] options = PrinterSettingsFragment.printerTypes;
        // The position must index the same array the adapter shows; a mismatch picks the wrong
        // option or goes out of bounds.
        final String groupCode = items[position];
        final PrinterSettingsFragment fragment = callback.fragment;
        switch (callback.mode) {
          case 1: {
            // Choosing a different type clears the address and name that belonged to the old type.
            // Choosing the same type keeps them. The visibility is refreshed in both cases.
            if (!groupCode.equals(fragment.printerType)) {
              fragment.printerType = groupCode;
              fragment.printerAddress = "";
              fragment.printerName = "";
            }
            fragment.updateVisibility();
            break;
          }
          case 2:
            fragment.charsPerLine = groupCode;
            break;
          case 3: {
            fragment.codepage = groupCode;
            break;
          }
          case 4: {
            fragment.copies = groupCode;
            break;
          }
          // Any callback mode outside 1 to 4 writes afterSale.
          default: {
            fragment.afterSale = groupCode;
            break;
          }
        }
        break;
      }
      default: {
        // The position indexes the loaded roles list, and the key is passed back through slot 0 of
        // the array.
        items[0] = ((Snapshot) ((UserEditorFragment) owner).loadResult.roles.get(position)).key;
        break;
      }
    }
  }
}
