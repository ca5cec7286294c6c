/*
 * Gathers sale data on a background thread and hands the result to the detail fragment on the
 * main-thread executor. Kind 0 loads everything the detail screen shows. Any other kind renders
 * the receipt text, decides whether printing is allowed, and posts a `DeferredAction` that opens
 * the preview. Both paths post exactly once, even when the sale is not found, so the fragment
 * always hears back.
 */
package app.sales;

import app.auth.UserSession;
import app.concurrent.TaskExecutor;
import core.AppContainer;
import app.db.query.FragmentStore;
import app.db.query.SaleDetailResult;
import app.db.query.SqlTask;
import app.receipt.ReceiptBuilder;
import receipt.PageLayout;
import app.refund.SettingsHolder;
import app.sales2.SaleService;
import app.session.CodeCatalog;
import app.session.StoreRepository;
import com.taldavo.android.data.db.PosDatabase_Impl;
import app.ui.handlers.BackgroundTask;
import app.util.DatabaseUtils;
import model.Item;
import model.Transaction;

import com.google.android.material.datepicker.d_2;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.ui.sales.SaleDetailFragment;

import java.util.HashMap;
import java.util.List;

public final class SaleDetailTask implements Runnable {
    public final int kind;
    public final AppContainer appContainer;
    public final String saleId;
    public final SaleDetailFragment fragment;

    public SaleDetailTask(final SaleDetailFragment fragment, final AppContainer appContainer,
                          final String saleId, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.appContainer = appContainer;
        this.saleId = saleId;
    }

    @Override
    public void run() {
        switch (kind) {
			case 0 -> {
				SaleDetailFragment fragment = this.fragment;
            	AppContainer container = this.appContainer;
            	String id = saleId;
            	SaleDetailResult data = new SaleDetailResult(1);
            	SaleService repo = container.saleService;
            	AppContainer.checkNotNull(repo);
            	// Sale and settings are loaded first; the rest is queried only when the sale
            	// exists.
            	data.sale = repo.saleDao.findSale(id);
            	StoreRepository settingsRepo = container.settingsRepository;
            	AppContainer.checkNotNull(settingsRepo);
            	data.settings = settingsRepo.settingsDao.current();
            	Transaction s = (Transaction) data.sale;
            	// When the sale is missing, the posted result carries only the null sale and the
            	// settings.
            	if (s != null) {
                	SaleService repo_ = container.saleService;
                	AppContainer.checkNotNull(repo_);
                	data.payments = repo_.saleDao.findPayments(id);
                	data.lines = repo_.saleDao.querySales(id);
                	SettingsHolder settings = container.settingsHolder;
                	AppContainer.checkNotNull(settings);
                	data.refunds = (List) DatabaseUtils.runQuery(
                    	(PosDatabase_Impl) ((FragmentStore) settings.data).active, true, false,
                    	new SqlTask(id, 25));
					CodeCatalog pms = container.codeCatalog;
					AppContainer.checkNotNull(pms);
					// Builds a code-to-label map from the `REFUND_REASON` catalog entries; if a
					// code repeats, the later entry's label wins.
					for (Item reason : (List<Item>) pms.database.catalogDao()
						.findByName("REFUND_REASON")) {
                        ((HashMap) data.reasons).put(reason.code, reason.label);
					}
				}
				TaskExecutor executor = (TaskExecutor) container.executors.mainThread;
				// Posted to the main thread whether or not the sale was found.
				executor.execute(new BackgroundTask(8, fragment, data));
			}
        	default -> {
				SaleDetailFragment fragment = this.fragment;
				AppContainer container = this.appContainer;
				String id = saleId;
				d_2 printer = container.receiptService;
				AppContainer.checkNotNull(printer);
				PageLayout layout = printer.d();
				Transaction sale = ((PosDatabase) printer.a).refundDao().findSale(id);
				// The receipt text stays null when the refund lookup finds no sale or no builder
				// comes back; `DeferredAction` then shows nothing.
				ReceiptBuilder builder = sale == null ? null
                		: printer.g(sale, ((StoreRepository) printer.c).settingsDao.current(), layout);
				String receipt = builder != null ? builder.render() : null;
				SaleService repo = container.saleService;
				AppContainer.checkNotNull(repo);
				Transaction sale_ = repo.saleDao.findSale(id);
				// Access stays false when the sale is not found. It is true on a first print
				// (`attempts` 0), and otherwise it comes from `d_2.c` with the current user and
				// settings.
				boolean access = false;
				if (sale_ != null) {
					if (sale_.attempts != 0) {
						UserSession user = container.sessionStore.currentUser;
						StoreRepository settingsRepo = container.settingsRepository;
						AppContainer.checkNotNull(settingsRepo);
						access = d_2.c(user, settingsRepo.settingsDao.current());
					} else {
						access = true;
					}
				}
                TaskExecutor executor = (TaskExecutor) container.executors.mainThread;
				// Argument order matters: the receipt text goes in the slot `DeferredAction` reads
				// as the receipt, and the id as the sale id.
				executor.execute(new DeferredAction(
                	fragment, receipt, sale_, access, id));
            }
        }
    }
}
