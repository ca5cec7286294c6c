/*
 * Acts as three different objects depending on the constructor. The nine-view constructor, reached
 * through inflate, binds the user-password dialog and also copies several views into the
 * role-dialog field names. The chip constructor stores chip and text views. The database
 * constructor makes a DAO whose root is the database and whose other eight final fields hold six
 * insert adapters and two sync-state writers, which the save work uses. Every lookup and save
 * casts root to the database before calling DatabaseUtils.runQuery, so only the database form can
 * use them.
 */
package app.db.query;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.a1_2;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.List;

import app.util.DatabaseUtils;
import app.util3.Discount;
import model.Counter;
import model.ProductVariant;
import model.RecordState;
import app.security.PasswordPolicy;

public final class UserPasswordDialogBinding {
   public final Object root;
   public final Object confirmInput;
   public final Object confirmLayout;
   public final Object message;
   public final Object mustChange;
   public final Object password;
   public final Object passwordLayout;
   public final Object role;
   public final Object roleLayout;
   /**
    * The role dialog's views under their own names (set by the first constructor, which the role
    * dialog uses): name, max discount and description inputs, their layouts and the problem text.
    */
   public Object nameInput;
   public Object nameLayout;
   public Object discountInput;
   public Object discountLayout;
   public Object descriptionInput;
   public Object errorText;

   /** The database, for the CatalogDao constructor (the same as root). */
   public Object database;
   /** The database of the DAO form (the same as root there); null in the view forms. */
   public final Object db;

   /**
    * inflate passes, in order, the confirm input, the confirm layout, the message text, the
    * must-change switch, the password input and layout, the role field and the role layout, so
    * each field gets the view its own name says despite the parameter names; db stays null.
    */
   public UserPasswordDialogBinding(FrameLayout rootView, TextView dialogTitle, View dialogSave, View dialogCancel, TextView messageLabel, View messageInput, View msgLayout, View mustChangeLabel, View mustChangeSwitch) {
      this.root = rootView;
      this.confirmInput = dialogTitle;
      this.confirmLayout = dialogSave;
      this.message = dialogCancel;
      this.mustChange = messageLabel;
      this.password = messageInput;
      this.passwordLayout = msgLayout;
      this.role = mustChangeLabel;
      this.roleLayout = mustChangeSwitch;
      this.db = null;
      // Here descriptionInput gets the second parameter, the discount fields the third and fourth,
      // the name fields the fifth and sixth, and errorText the ninth.
      this.descriptionInput = dialogTitle;
      this.discountInput = dialogSave;
      this.discountLayout = dialogCancel;
      this.nameInput = messageLabel;
      this.nameLayout = messageInput;
      this.errorText = mustChangeSwitch;
   }

   public static UserPasswordDialogBinding inflate(LayoutInflater inflater) {
      // Inflated with no parent and without attaching, so the caller decides where root goes.
      View root = inflater.inflate(R.layout.dialog_user_password, null, false);
      // _id always holds the view currently being looked up, so the exception below names the
      // first one that is missing.
      int _id = R.id.confirm;
      TextInputEditText dialogTitle = (TextInputEditText)PasswordPolicy.findView(root, R.id.confirm);
      if (dialogTitle != null) {
         _id = R.id.confirmLayout;
         TextInputLayout dialogSave = (TextInputLayout)PasswordPolicy.findView(root, R.id.confirmLayout);
         if (dialogSave != null) {
            _id = R.id.message;
            TextView dialogCancel = (TextView)PasswordPolicy.findView(root, R.id.message);
            if (dialogCancel != null) {
               _id = R.id.mustChange;
               MaterialSwitch messageLabel = (MaterialSwitch)PasswordPolicy.findView(root, R.id.mustChange);
               if (messageLabel != null) {
                  _id = R.id.password;
                  TextInputEditText messageInput = (TextInputEditText)PasswordPolicy.findView(root, R.id.password);
                  if (messageInput != null) {
                     _id = R.id.passwordLayout;
                     TextInputLayout msgLayout = (TextInputLayout)PasswordPolicy.findView(root, R.id.passwordLayout);
                     if (msgLayout != null) {
                        _id = R.id.role;
                        MaterialAutoCompleteTextView mustChangeLabel = (MaterialAutoCompleteTextView)PasswordPolicy.findView(root, R.id.role);
                        if (mustChangeLabel != null) {
                           _id = R.id.roleLayout;
                           TextInputLayout mustChangeSwitch = (TextInputLayout)PasswordPolicy.findView(root, R.id.roleLayout);
                           if (mustChangeSwitch != null) {
                              // The layout root is cast to ScrollView, so a layout with any other
                              // root type throws ClassCastException here.
                              return new UserPasswordDialogBinding(
                                 (ScrollView)root,
                                 dialogTitle,
                                 dialogSave,
                                 dialogCancel,
                                 messageLabel,
                                 messageInput,
                                 msgLayout,
                                 mustChangeLabel,
                                 mustChangeSwitch
                              );
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      String resourceName = root.getResources().getResourceName(_id);
      // The message ends with the full resource name, in package:id/name form.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public RecordState findUser(String username) {
      return (RecordState)DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.root,
         true,
         false,
         new SqlTask(username, 1)
      );
   }

   public Counter findRole(String name) {
      return (Counter)DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.root,
         true,
         false,
         new SqlTask(name, 4)
      );
   }

   public void saveUser(RecordState user) {
      DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.root,
         false,
         true,
         new ConnectionActionFunction(this, user, 1)
      );
   }

   /**
    * Kind 0 routes the variant to the sync-state writer in roleLayout, not to an insert adapter.
    */
   public void saveCounter(ProductVariant variant) {
      DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.root,
         false,
         true,
         new ConnectionDispatchFirst(this, variant, 0)
      );
   }

   public void saveRole(Counter role) {
      DatabaseUtils.runQuery((PosDatabase_Impl)this.root, false, true, new a1_2(5, this, role));
   }

   /** The stock_level row of a variant, or null. */
   public Counter findCounter(String variantId) {
      // findCounter, findByKey and findRole all run SqlTask kind 4 on the given string.
      return findRole(variantId);
   }

   public void save(Counter stock) {
      // save, update and saveRole share one write path, so they always behave the same.
      saveRole(stock);
   }

   public Discount findProduct(String barcode) {
      return (Discount)DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.root,
         true,
         false,
         new SqlTask(barcode, 0)
      );
   }

   /** The sellable variant (joined with its product and stock) by variant id; same as findProduct. */
   public Discount findByCode(String variantId) {
      return findProduct(variantId);
   }

   /** The stock_level row of a variant (SqlTask 4); same as findRole. */
   public Counter findByKey(String variantId) {
      return findRole(variantId);
   }

   /** Upserts a stock_level row; same as saveRole. */
   public void update(Counter stock) {
      saveRole(stock);
   }

   /** The variants of a product with the product and stock (SqlTask 9); same as listByKey. */
   public List<Discount> findByProduct(String productId) {
      return listByKey(productId);
   }

   public List<Discount> listByKey(String key) {
      return (List<Discount>)DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.root,
         true,
         false,
         new SqlTask(key, 9)
      );
   }

   /**
    * Runs SqlTask kind 2 with the status string, and the result is cast unchecked to a list of
    * variants.
    */
   public List<ProductVariant> listByStatus(String status) {
      return (List<ProductVariant>)DatabaseUtils.runQuery(
         (PosDatabase_Impl)this.root,
         true,
         false,
         new SqlTask(status, 2)
      );
   }

   /**
    * root holds the first chip rather than rootView, and each later field takes the next
    * parameter. db, database and the role-dialog fields stay null in this form.
    */
   public UserPasswordDialogBinding(CoordinatorLayout rootView, Chip chip, Chip constraintprivilegesChip, Chip constraintrolesChip, Chip numericChip, TextView alphaChip, View lowercaseChip, View uppercaseChip, TextView digitsChip, TextView symbolsChip) {
      this.root = chip;
      this.confirmInput = constraintprivilegesChip;
      this.confirmLayout = constraintrolesChip;
      this.message = numericChip;
      this.mustChange = alphaChip;
      this.password = lowercaseChip;
      this.passwordLayout = uppercaseChip;
      this.role = digitsChip;
      this.roleLayout = symbolsChip;
      this.db = null;
   }

   /**
    * The adapters and writers are built once, numbered by kind, and reused by every save made
    * through this instance.
    */
   public UserPasswordDialogBinding(PosDatabase_Impl db) {
      this.root = db;
      this.database = db;
      this.db = db;
      this.confirmInput = new EntityInsertAdapter(2);
      this.confirmLayout = new EntityInsertAdapter(3);
      this.message = new EntityInsertAdapter(4);
      this.mustChange = new EntityInsertAdapter(5);
      this.password = new EntityInsertAdapter(6);
      this.passwordLayout = new EntityInsertAdapter(7);
      this.role = new SyncStateWriter(0);
      this.roleLayout = new SyncStateWriter(1);
   }
}
