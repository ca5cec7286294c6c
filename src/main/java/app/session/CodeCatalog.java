package app.session;

import app.db.query.ComponentRegistry;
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
