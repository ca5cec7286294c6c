package app.session;

import app.db.query.BatchAction;
import app.db.query.ComponentRegistry;
import app.db.query.PosQueryTask;
import app.util.DatabaseUtils;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import model.Item;
import model.LocalItem;

import java.util.ArrayList;
import java.util.List;

/** Stores backend code lists as local lookup rows. */
public final class CodeCatalog {

    public final PosDatabase database;

    public CodeCatalog(PosDatabase database) {
        this.database = database;
    }

    /**
     * Builds a locally created, visible code entry.
     */
    public final LocalItem newCodeEntry(int version, String id, String label, boolean primary) {
        LocalItem item = new LocalItem();
        item.key = id;
        item.name = label;
        item.pinned = primary;
        item.visible = true;
        item.priority = version;
        item.location = "LOCAL";
        item.updatedAt = System.currentTimeMillis();
        return item;
    }

    /**
     * An install that never met the backend gets local payment methods (cash and card) and refund
     * methods and reasons, so the till can sell and refund offline; the backend's bootstrap
     * overwrites them (methods by code, lookups by list).
     */
    public final void ensureLocalDefaults() {
        ComponentRegistry dao = database.paymentMethodDao();
        if ((Integer) DatabaseUtils.perform((PosDatabase_Impl) dao.database, true, false, new PosQueryTask(14)) == 0) {
            ArrayList methods = new ArrayList<>();
            methods.add(newCodeEntry(0, "cash", "Cash", true));
            methods.add(newCodeEntry(1, "card", "Card", false));
            DatabaseUtils.perform((PosDatabase_Impl) dao.database, false, true, new BatchAction(dao, methods, 0));
        }
        if (database.saleDao().findByName("REFUND_METHOD").isEmpty()) {
            saveCodes("REFUND_METHOD", codes("cash", "Cash", "card", "Card"));
        }
        if (database.saleDao().findByName("REFUND_REASON").isEmpty()) {
            saveCodes("REFUND_REASON", codes("damaged", "Damaged", "wrong_item", "Wrong item",
                    "changed_mind", "Changed mind", "other", "Other"));
        }
    }

    static List codes(String... pairs) {
        ArrayList codes = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            Dto.Code code = new Dto.Code();
            code.code = pairs[i];
            code.label = pairs[i + 1];
            codes.add(code);
        }
        return codes;
    }

    /**
     * Stores the non-empty codes of one list, using the code itself where the label is blank.
     */
    public final void saveCodes(String service, List codes) {
        // A null or empty list makes no database call at all.
        if (codes == null || codes.isEmpty()) {
            return;
        }
        ArrayList items = new ArrayList<>();
        // Positions count only kept codes. For codes "A", "", "B", A gets 0 and B gets 1.
        int version = 0;
        for (Dto.Code code : (List<Dto.Code>) codes) {
            if (code.code == null || code.code.isEmpty()) {
                continue;
            }
            items.add(new Item(version++, service, code.code,
                    code.label != null && !code.label.isEmpty() ? code.label : code.code));
        }
        ComponentRegistry dao = database.saleDao();
        DatabaseUtils.performOnDatabase((PosDatabase_Impl) dao.database, false, true,
                new androidx.lifecycle.z0_2(dao, service, items, 1));
    }
}
