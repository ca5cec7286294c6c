/*
 * Compares two list items of one class, chosen by the type given at construction: b decides
 * whether they are the same entry by an identity key, and a decides whether their shown contents
 * are equal. Types 0 to 7 cover LineItem, two ProductRow views, Transaction, SyncEntrySnapshot,
 * SyncRecord, PageArgs and UserEntry, and every other value treats items as Customer. Both methods
 * cast to the same class for a given type, so one list must hold only that class.
 */
package app.ui.handlers;

import java.util.Objects;

import model.SyncRecord;

public final class ListDiffCallback extends r1.b_2 {

    /**
     * Must match the class of the compared items; CartAdapter uses 0.
     */
    public final int type;

    public ListDiffCallback(int type) {
        this.type = type;
    }

    @Override
    public boolean b(Object oldItem, Object newItem) {
        switch (type) {
            case 0:
                app.sales2.LineItem oldItem_line = (app.sales2.LineItem) oldItem;
                app.sales2.LineItem newItem_line = (app.sales2.LineItem) newItem;
                return oldItem_line.variantId.equals(newItem_line.variantId);
            case 1:
                app.util3.ProductRow oldProduct = (app.util3.ProductRow) oldItem;
                app.util3.ProductRow newProduct = (app.util3.ProductRow) newItem;
                // Types 1 and 2 share this identity rule on the product id; they differ only in
                // which fields a compares.
                return oldProduct.id.equals(newProduct.id);
            case 2:
                app.util3.ProductRow oldItem_2 = (app.util3.ProductRow) oldItem;
                app.util3.ProductRow newItem_2 = (app.util3.ProductRow) newItem;
                return oldItem_2.id.equals(newItem_2.id);
            case 3:
                model.Transaction oldItem_tx = (model.Transaction) oldItem;
                model.Transaction newItem_tx = (model.Transaction) newItem;
                return oldItem_tx.key.equals(newItem_tx.key);
            case 4:
                app.sync2.SyncEntrySnapshot oldItem_sync = (app.sync2.SyncEntrySnapshot) oldItem;
                app.sync2.SyncEntrySnapshot newItem_sync = (app.sync2.SyncEntrySnapshot) newItem;
                return oldItem_sync.localId.equals(newItem_sync.localId);
            case 5:
                SyncRecord oldItem_sr = (SyncRecord) oldItem;
                SyncRecord newItem_sr = (SyncRecord) newItem;
                return oldItem_sr.key.equals(newItem_sr.key);
            case 6:
                app.users.PageArgs oldItem_pa = (app.users.PageArgs) oldItem;
                app.users.PageArgs newItem_pa = (app.users.PageArgs) newItem;
                return oldItem_pa.role.key.equals(newItem_pa.role.key);
            case 7:
                app.users.UserEntry oldItem_ue = (app.users.UserEntry) oldItem;
                app.users.UserEntry newItem_ue = (app.users.UserEntry) newItem;
                return oldItem_ue.user.key.equals(newItem_ue.user.key);
            // Any type above 7, or a negative one, lands here and matches customers by id.
            default:
                model.Customer oldItem_cu = (model.Customer) oldItem;
                model.Customer newItem_cu = (model.Customer) newItem;
                return oldItem_cu.id.equals(newItem_cu.id);
        }
    }

    @Override
    public boolean a(Object oldItem, Object newItem) {
        switch (type) {
            case 0:
                app.sales2.LineItem oldItem_line = (app.sales2.LineItem) oldItem;
                app.sales2.LineItem newItem_line = (app.sales2.LineItem) newItem;
                // A line whose quantity goes from 2 to 3 under the same variantId passes b but
                // fails here; a changed display name or discount fails too.
                return oldItem_line.quantity == newItem_line.quantity
                    && oldItem_line.unitPrice == newItem_line.unitPrice
                    && oldItem_line.discount == newItem_line.discount
                    && oldItem_line.displayName().equals(newItem_line.displayName());
            case 1:
                app.util3.ProductRow oldProduct = (app.util3.ProductRow) oldItem;
                app.util3.ProductRow newProduct = (app.util3.ProductRow) newItem;
                // Type 1 compares what the POS tile shows: name, price range, stock and variant
                // count.
                return oldProduct.name.equals(newProduct.name)
                    && oldProduct.minPrice == newProduct.minPrice
                    && oldProduct.maxPrice == newProduct.maxPrice
                    && oldProduct.stock == newProduct.stock
                    && oldProduct.variantCount == newProduct.variantCount;
            case 2:
                app.util3.ProductRow oldItem_2 = (app.util3.ProductRow) oldItem;
                app.util3.ProductRow newItem_2 = (app.util3.ProductRow) newItem;
                // In type 2, name and sku must be non-null. Status, sync state and sync error
                // may be null.
                return oldItem_2.name.equals(newItem_2.name)
                    && oldItem_2.sku.equals(newItem_2.sku)
                    && oldItem_2.minPrice == newItem_2.minPrice
                    && oldItem_2.maxPrice == newItem_2.maxPrice
                    && oldItem_2.stock == newItem_2.stock
                    && oldItem_2.variantCount == newItem_2.variantCount
                    && Objects.equals(oldItem_2.status, newItem_2.status)
                    && Objects.equals(oldItem_2.syncState, newItem_2.syncState)
                    && Objects.equals(oldItem_2.syncError, newItem_2.syncError);
            case 3:
                model.Transaction oldItem_tx = (model.Transaction) oldItem;
                model.Transaction newItem_tx = (model.Transaction) newItem;
                // Only fee, state and tip count, so a change in any other transaction field leaves
                // the pair equal.
                return oldItem_tx.fee == newItem_tx.fee
                    && oldItem_tx.state.equals(newItem_tx.state)
                    && oldItem_tx.tip == newItem_tx.tip;
            case 4:
                app.sync2.SyncEntrySnapshot oldItem_sync = (app.sync2.SyncEntrySnapshot) oldItem;
                app.sync2.SyncEntrySnapshot newItem_sync = (app.sync2.SyncEntrySnapshot) newItem;
                // An entry with the same updatedAt but a different status still counts as changed.
                return oldItem_sync.updatedAt == newItem_sync.updatedAt
                    && oldItem_sync.status.equals(newItem_sync.status);
            case 5:
                SyncRecord oldItem_sr = (SyncRecord) oldItem;
                SyncRecord newItem_sr = (SyncRecord) newItem;
                // Only status counts, so two records that differ elsewhere but share a status, or
                // both have none, are equal.
                return Objects.equals(oldItem_sr.status, newItem_sr.status);
            case 6:
                app.users.PageArgs oldItem_pa = (app.users.PageArgs) oldItem;
                app.users.PageArgs newItem_pa = (app.users.PageArgs) newItem;
                // Uses the role's timestamp rather than its other fields, together with the page's
                // offset and limit.
                return oldItem_pa.role.timestamp == newItem_pa.role.timestamp
                    && oldItem_pa.offset == newItem_pa.offset
                    && oldItem_pa.limit == newItem_pa.limit;
            case 7:
                app.users.UserEntry oldItem_ue = (app.users.UserEntry) oldItem;
                app.users.UserEntry newItem_ue = (app.users.UserEntry) newItem;
                // The user's use count, active flag, creation and expiry times, plus the entry's
                // flag and nullable label, decide equality.
                return oldItem_ue.user.useCount == newItem_ue.user.useCount
                    && oldItem_ue.user.active == newItem_ue.user.active
                    && oldItem_ue.user.createdAt == newItem_ue.user.createdAt
                    && oldItem_ue.user.expiresAt == newItem_ue.user.expiresAt
                    && oldItem_ue.flag == newItem_ue.flag
                    && Objects.equals(oldItem_ue.label, newItem_ue.label);
            default:
                model.Customer oldItem_cu = (model.Customer) oldItem;
                model.Customer newItem_cu = (model.Customer) newItem;
                // syncState and name must be non-null on the old customer; phone may be null.
                return oldItem_cu.syncState.equals(newItem_cu.syncState)
                    && Objects.equals(oldItem_cu.phone, newItem_cu.phone)
                    && oldItem_cu.updatedAt == newItem_cu.updatedAt
                    && oldItem_cu.name.equals(newItem_cu.name);
        }
    }

}
