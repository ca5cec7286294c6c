/*
 * Builds the home dashboard. onCreateView inflates fragment_home, checks that every required child
 * exists and stores them in a DashboardBinding. onViewCreated gets or reuses a HomeViewModel; only
 * on its first use it sets the container, the user scope and the LiveData queries for today's
 * sales, refunds and recent sales. It then builds the KPI grid, the permission-based quick-action
 * chips and the recent-sales list, and attaches observers that are built with this fragment and
 * tied to the view lifecycle. updateKpis and updateAttention redraw from the fields stats,
 * refundAmount and the three counts, and both do nothing while binding is null;
 * navigateToDestination opens a section either as a navigation-bar tab or through a nav
 * controller.
 */
package com.taldavo.android.ui.home;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.ResultListener;

import app.parcel.BaseFragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.main.MainActivity;

import app.db.query.SaleSearchQuery;
import app.db.query.SqlStatementAction;
import app.db.query.SyncQueryFunction;
import app.db.query.CustomerPickerBinding;
import app.db.query.SplashStateHolder;
import app.db.query.PosQueryTask;

import app.sales.SalesAdapter;

import app.receipt.ReceiptBuilder;

import app.util3.SalesTotals;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.session.StoreRepository;

import app.sales2.SaleService;

import app.ui.binding.DashboardBinding;

import app.auth.UserSession;
import app.auth.Permission;

import com.google.android.material.navigation.NavigationBarView;

import dashboard.HomeClickListener;
import dashboard.HomeObserver;
import dashboard.HomeViewModel;
import dashboard.SessionObserver;

import app.ui.product.ScreenObserver;

import app.reports2.ReportBuilder;

import app.util.DatabaseUtils;

import app.session.SettingKey;

import app.refund.SettingsHolder;

import money.Money;

import core.AppContainer;

import app.security.PasswordPolicy;

import androidx.lifecycle.viewmodel.CreationExtras;

public class HomeFragment extends BaseFragment
{
    /**
     * Valid only between onCreateView and onDestroyView; the update methods check it for null
     * before touching any view.
     */
    public DashboardBinding binding;
    /**
     * Formats every amount on the KPI cards; its columns value is passed as the first argument of
     * each Money built in updateKpis.
     */
    public ReceiptBuilder     currencyFormatter = new ReceiptBuilder("₦", 2);

    // Günün özeti
    public HomeViewModel viewModel;
    /**
     * A null value makes updateKpis show zero for the total, the transaction count and the
     * average.
     */
    public SalesTotals stats;

    /**
     * Shown as the fourth KPI, formatted through currencyFormatter.
     */
    public long refundAmount;

    /**
     * Holds the KPI value TextViews in label order: sales, transactions, average, refunds. It is
     * refilled on each onViewCreated, and updateKpis uses it only when all four are present.
     */
    public final ArrayList kpiValues = new ArrayList();

    // Dikkat kartı için tutulan durumlar
    public int problemCount, waitingCount, lowStockCount;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // id follows the lookup in progress, so the exception at the end names the first missing
        // view.
        int id = R.id.attentionCard;
        MaterialCardView attentionCard = (MaterialCardView) PasswordPolicy.findChildViewById(view, R.id.attentionCard);
        if(attentionCard != null)
        {
            id = R.id.attentionLines;
            // attentionLines is checked for presence only and is not passed to the binding; the
            // same goes for content and todayTitle below.
            if((LinearLayout) PasswordPolicy.findChildViewById(view, R.id.attentionLines) != null)
            {
                id = R.id.attentionText;
                TextView attentionText = (TextView) PasswordPolicy.findChildViewById(view, R.id.attentionText);
                if(attentionText != null)
                {
                    id = R.id.backendDetail;
                    TextView backendDetail = (TextView) PasswordPolicy.findChildViewById(view, R.id.backendDetail);
                    if(backendDetail != null)
                    {
                        id = R.id.backendIcon;
                        ImageView backendIcon = (ImageView) PasswordPolicy.findChildViewById(view, R.id.backendIcon);
                        if(backendIcon != null)
                        {
                            id = R.id.backendValue;
                            TextView backendValue = (TextView) PasswordPolicy.findChildViewById(view,
                                R.id.backendValue);
                            if(backendValue != null)
                            {
                                id = R.id.connectionIcon;
                                ImageView connectionIcon = (ImageView) PasswordPolicy.findChildViewById(view,
                                    R.id.connectionIcon);
                                if(connectionIcon != null)
                                {
                                    id = R.id.connectionValue;
                                    TextView connectionValue = (TextView) PasswordPolicy.findChildViewById(view,
                                        R.id.connectionValue);
                                    if(connectionValue != null)
                                    {
                                        id = R.id.content;
                                        if((LinearLayout) PasswordPolicy.findChildViewById(view, R.id.content) != null)
                                        {
                                            id = R.id.deviceIdValue;
                                            TextView deviceIdValue = (TextView) PasswordPolicy.findChildViewById(view,
                                                R.id.deviceIdValue);
                                            if(deviceIdValue != null)
                                            {
                                                id = R.id.kpis;
                                                LinearLayout kpis = (LinearLayout) PasswordPolicy.findChildViewById(
                                                    view, R.id.kpis);
                                                if(kpis != null)
                                                {
                                                    id = R.id.quickActions;
                                                    ChipGroup quickActions = (ChipGroup) PasswordPolicy
                                                        .findChildViewById(view, R.id.quickActions);
                                                    if(quickActions != null)
                                                    {
                                                        id = R.id.recentAll;
                                                        Button recentAll = (Button) PasswordPolicy.findChildViewById(
                                                            view, R.id.recentAll);
                                                        if(recentAll != null)
                                                        {
                                                            id = R.id.recentBlock;
                                                            LinearLayout recentBlock = (LinearLayout) PasswordPolicy
                                                                .findChildViewById(view, R.id.recentBlock);
                                                            if(recentBlock != null)
                                                            {
                                                                id = R.id.recentEmpty;
                                                                TextView recentEmpty = (TextView) PasswordPolicy
                                                                    .findChildViewById(view, R.id.recentEmpty);
                                                                if(recentEmpty != null)
                                                                {
                                                                    id = R.id.recentList;
                                                                    RecyclerView recentList = (RecyclerView)
                                                                        PasswordPolicy.findChildViewById(view,
                                                                        R.id.recentList);
                                                                    if(recentList != null)
                                                                    {
                                                                        id = R.id.storeDetail;
                                                                        TextView storeDetail = (TextView)
                                                                            PasswordPolicy.findChildViewById(view,
                                                                            R.id.storeDetail);
                                                                        if(storeDetail != null)
                                                                        {
                                                                            id = R.id.storeName;
                                                                            TextView storeName = (TextView)
                                                                                PasswordPolicy.findChildViewById(view,
                                                                                R.id.storeName);
                                                                            if(storeName != null)
                                                                            {
                                                                                id = R.id.todaySubtitle;
                                                                                TextView todaySubtitle = (TextView)
                                                                                    PasswordPolicy.findChildViewById(
                                                                                    view, R.id.todaySubtitle);
                                                                                if(todaySubtitle != null)
                                                                                {
                                                                                    id = R.id.todayTitle;
                                                                                    if((TextView) PasswordPolicy
                                                                                        .findChildViewById(view,
                                                                                        R.id.todayTitle) != null)
                                                                                    {
                                                                                        id = R.id.versionValue;
                                                                                        TextView versionValue =
                                                                                            (TextView) PasswordPolicy
                                                                                            .findChildViewById(view,
                                                                                            R.id.versionValue);
                                                                                        if(versionValue != null)
                                                                                        {
                                                                                            // The cast assumes the layout's root element is a
                                                                                            // ScrollView.
                                                                                            ScrollView root =
                                                                                                (ScrollView) view;
                                                                                            binding =
                                                                                                new DashboardBinding(
                                                                                                root, attentionCard,
                                                                                                attentionText,
                                                                                                backendDetail,
                                                                                                backendIcon,
                                                                                                backendValue,
                                                                                                connectionIcon,
                                                                                                connectionValue,
                                                                                                deviceIdValue, kpis,
                                                                                                quickActions,
                                                                                                recentAll,
                                                                                                recentBlock,
                                                                                                recentEmpty,
                                                                                                recentList,
                                                                                                storeDetail,
                                                                                                storeName,
                                                                                                todaySubtitle,
                                                                                                versionValue);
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
        }
        // Reached only when one lookup returned null, with id still set to that view.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Nulling binding is what makes updateAttention and updateKpis return early once the view is
     * gone.
     */
    @Override public final void onDestroyView() { super.onDestroyView(); binding = null; }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // session may be null; every later use of it checks for that first.
        Context context = requireContext();
        int mode = PosApp.NO_MODE;
        AppContainer components = ((PosApp) context.getApplicationContext()).components;
        UserSession session = components.sessions.currentUser;
        // View model ve günün canlı verileri
        ViewModelStore store = getViewModelStore();
        // The key is built like ViewModelProvider's default key, the prefix plus the qualified
        // class name, so the same store hands back the same HomeViewModel instance.
        ViewModelProvider.Factory factory = getViewModelFactory();
        CreationExtras extras = getCreationExtras();
        CheckUtils.checkNotNull(factory, "factory");
        CustomerPickerBinding provider = new CustomerPickerBinding(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(HomeViewModel.class);
        String className = modelClass.getQualifiedName();
        // Local and anonymous classes have no qualified name and therefore no key.
        if(className == null)
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        viewModel = (HomeViewModel) provider.get(modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));
        // The container is null only on this view model's first use. The scope and the queries
        // below are built once, so a recreated view reuses them, together with the userId chosen
        // at that time.
        if(viewModel.container == null)
        {
            viewModel.container = components;

            // Kapsam: yetkisiz kullanıcının kendi satışlarına, yetkili olanın tezgâha
            String userId = null;
            // Only a signed-in user who is not a superuser and lacks VIEW_USER_SALES is limited to
            // their own sales. For example, such a cashier gets their own id, while a superuser or
            // a missing session gives null, meaning the whole till.
            if(session != null && ! session.superUser && ! session
                .permissions.contains(Permission.VIEW_USER_SALES))
                userId = session.id;
            viewModel.userId = userId;

            // Günün aralığı
            long[] range = DatabaseUtils.dayRange(0, Calendar.getInstance());
            // The database must be initialised before its DAO's database is asked for an
            // invalidation tracker.
            PosDatabase database = components.database;
            AppContainer.checkInitialized(database);
            SplashStateHolder salesDao = database.customerDao();
            // The LiveData reruns the query for today's range and userId each time the sale table
            // is invalidated.
            viewModel.salesSummary =
                ((PosDatabase_Impl)salesDao.database).getInvalidationTracker().createLiveData(new String[] {
                    "sale" },new SqlStatementAction(range[0], range[1], 1, viewModel.userId));
            SplashStateHolder refundsDao = database.customerDao();
            // Watching both the refund and the sale tables lets the refund summary refresh when
            // either changes.
            viewModel.refundSummary =
                ((PosDatabase_Impl)refundsDao.database).getInvalidationTracker().createLiveData(new String[] {
                        "refund",
                        "sale" },new SqlStatementAction(range[0], range[1], 2, viewModel.userId));
            SaleService heldSaleService = components.saleService;
            AppContainer.checkInitialized(heldSaleService);
            // A negative start is clamped to 0, and a non-positive end becomes Long.MAX_VALUE,
            // which leaves the search open-ended; a range of {-5, 0} turns into 0 to
            // Long.MAX_VALUE.
            long from = Math.max(0L, range[0]);
            long to = range[1] <= 0L ? Long.MAX_VALUE : range[1];
            viewModel.recentSales =
                ((PosDatabase_Impl)heldSaleService.heldSaleDao.database).getInvalidationTracker().createLiveData(
                    new String[] {
                        "sale" },new SaleSearchQuery("", viewModel.userId, from, to, null, "", 5));
        }
        // The subtitle follows the scope chosen above: own sales when userId is set, otherwise the
        // whole till.
        binding.emptyText.setText(viewModel.userId != null
            ? R.string.home_today_own : R.string.home_today_till);

        // KPI kartları — kpi_columns sütunlu ızgara
        int columns = Math.max(1, getResources().getInteger(R.integer.kpi_columns));
        // columns is at least 1, which keeps index % columns below from dividing by zero. The
        // order of labels sets the order of kpiValues that updateKpis relies on.
        int[] labels = {
            R.string.home_kpi_sales, R.string.home_kpi_transactions,
            R.string.home_kpi_average, R.string.home_kpi_refunds
        };
        int gap = getResources().getDimensionPixelSize(R.dimen.card_spacing);
        ArrayList values = kpiValues;
        // Clearing drops the value views of an earlier view, so a recreated view does not leave
        // stale entries ahead of the new ones.
        values.clear();
        LinearLayout rows = null;
        // Lays out the cards as a grid. With columns = 2, index 0 starts a row with no top margin,
        // index 1 gets a start margin, index 2 starts a second row with topMargin = gap, and index
        // 3 gets a start margin. With columns = 1 every card sits in its own row.
        for(int index = 0; index < labels.length; index++)
        {
            int position = index % columns;
            if(position == 0)
            {
                Context context2 = requireContext();
                rows = new LinearLayout(context2);
                rows.setOrientation(LinearLayout.HORIZONTAL);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; each row is then added to
                // binding.root.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    -1, -2);
                // The first row gets no top margin, so the gap appears only between rows.
                if(index > 0)
                    rowParams.topMargin = gap;
                ((LinearLayout) binding.root).addView(
                        rows, rowParams);
            }
            // Inflating with rows as the parent but not attaching gives the item LinearLayout
            // params, which the cast on the next line relies on.
            View item = getLayoutInflater().inflate(R.layout.item_kpi, rows, false);
            ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) item
                .getLayoutParams();
            // A start margin only on cards after the first in a row puts the gap between cards,
            // not at the row's edge.
            if(position > 0)
                layoutParams.setMarginStart(gap);
            ((TextView) item.findViewById(R.id.kpiLabel)).setText(labels[index]);
            // Values are collected in label order, so entries 0 to 3 line up with the four labels.
            values.add((TextView) item.findViewById(R.id.kpiValue));
            rows.addView(item, layoutParams);
        }

        // Hızlı eylemler — yalnızca yetkisi olduklarımız
        if(session != null)
        {
            // Each chip is added only when the session holds the matching permission; chips appear
            // in the order of these checks.
            if(session.permissions.contains(Permission.CREATE_SALE))
                addQuickAction(R.string.home_action_sell,
                    R.drawable.ic_point_of_sale, new HomeClickListener(this, 1));
            if(session.hasAnyPermission(Permission.VIEW_SALES,
                Permission.REFUND))
                addQuickAction(R.string.home_action_sales,
                    R.drawable.ic_receipt, new HomeClickListener(this, 2));
            if(ReportBuilder.canViewReports(session))
                addQuickAction(R.string.home_action_reports,
                    R.drawable.ic_reports, new HomeClickListener(this, 3));
            if(session.hasAnyPermission(Permission.SYNCHRONIZE,
                Permission.MANAGE_BACKEND))
                addQuickAction(R.string.home_action_sync,
                    R.drawable.ic_sync, new HomeClickListener(this, 4));
            // The group is hidden when no chip was added. This runs only for a non-null session,
            // so with no session the group keeps its layout visibility.
            ChipGroup quickActions = (ChipGroup) binding.rightPanel;
            quickActions.setVisibility(quickActions.getChildCount() > 0
                ? View.VISIBLE : View.GONE);
        }

        // Son satışlar
        ResultListener resultListener = new ResultListener(16, this);
        SalesAdapter salesAdapter = new SalesAdapter(resultListener);
        // The recent-sales block needs VIEW_SALES or REFUND; 0 and 8 are View.VISIBLE and
        // View.GONE.
        boolean visibility = session != null && session.hasAnyPermission(Permission
            .VIEW_SALES, Permission.REFUND);
        LinearLayout contentLayout = binding.contentLayout;
        int value = visibility ? 0 : 8;
        contentLayout.setVisibility(value);
        ((RecyclerView) binding.listContainer).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.listContainer).setAdapter(salesAdapter);
        ((Button) binding.labelText).setOnClickListener(new HomeClickListener(this, 5));

        // Observers tied to the view lifecycle stop delivering before onDestroyView nulls binding.
        viewModel.recentSales.observe(getViewLifecycleOwner(), new ScreenObserver(this,
            salesAdapter, 8));

        // Two HomeObserver instances, with different indexes, observe the sales and refund
        // summaries.
        viewModel.salesSummary.observe(getViewLifecycleOwner(),
            new HomeObserver(this, 0));
        viewModel.refundSummary.observe(getViewLifecycleOwner(),
            new HomeObserver(this, 1));
        // Unlike the summaries, these three LiveData are built fresh on each onViewCreated. Each
        // is observed by a SessionObserver that gets the current session and its own index, 0 to
        // 2.
        PosDatabase userDao = viewModel.container.database;
        AppContainer.checkInitialized(userDao);
        ((PosDatabase_Impl)userDao.paymentDao().database).getInvalidationTracker().createLiveData(new String[] {
                "sync_queue"
            }, new SyncQueryFunction(5)).observe(
                getViewLifecycleOwner(), new SessionObserver(this, session, 0));
        // A second query on the same sync_queue table, with a different SyncQueryFunction
        // argument.
        PosDatabase sequenceGapRepository = viewModel.container.database;
        AppContainer.checkInitialized(sequenceGapRepository);
        ((PosDatabase_Impl)sequenceGapRepository.paymentDao().database).getInvalidationTracker().createLiveData(
            new String[] {
                "sync_queue"
            }, new SyncQueryFunction(0)).observe(getViewLifecycleOwner(), new SessionObserver(this, session, 1));
        // This query reruns when the product_variant, product or stock_level table changes.
        PosDatabase queue = viewModel.container.database;
        AppContainer.checkInitialized(queue);
        ((PosDatabase_Impl)queue.customerDao().database).getInvalidationTracker().createLiveData(new String[] {
            "product_variant",
            "product",
            "stock_level" }, new PosQueryTask(15)).observe(getViewLifecycleOwner(),
            new SessionObserver(this, session, 2));
        // The store repository must be initialised before its store config LiveData is observed.
        StoreRepository storeRepository = viewModel.container.storeRepository;
        AppContainer.checkInitialized(storeRepository);
        storeRepository.observeStoreConfig().observe(
            getViewLifecycleOwner(), new HomeObserver(
            this, 2));
        // The current network state is observed through a fourth HomeObserver index.
        viewModel.container.networkMonitor.current.observe(getViewLifecycleOwner(), new HomeObserver(this, 3));

        // Sürüm satırı ve cihaz kimliği
        SettingsHolder inventoryDao = viewModel.container.settings;
        // The device id comes from settings, which must be initialised first.
        AppContainer.checkInitialized(inventoryDao);
        // Ids longer than 8 characters are cut to their first 8 and upper-cased; shorter ones are
        // shown unchanged. For example, "abcdef123456" becomes "ABCDEF12".
        String type = inventoryDao.getSettingString(SettingKey.DEVICE_ID);
        binding.footerText.setText(type.length() > 8
            ? type.substring(0, 8).toUpperCase(Locale.ROOT) : type);
        ((TextView) binding.topBar).setText(getString(R.string.home_version_value,
            "1.0.0", Integer.valueOf(14), Integer.valueOf(10)));
    }

    // Bir bölüm kısayolunu ana gezinme çubuğunun sekmesi varsa sekme, yoksa hedef olarak açar.
    public final void navigateToDestination(int i, int f_activity_starting_needs_token)
    {
        // Inside MainActivity a visible navigation-bar item whose id is i is selected as a tab;
        // otherwise the fallback id is used. A fallback of 0 means nothing happens. Outside
        // MainActivity the nearest NavController navigates to the fallback id.
        if(getActivity() instanceof MainActivity)
        {
            MainActivity mainActivity = (MainActivity) getActivity();
            NavigationBarView navigationBarView = (NavigationBarView) ((LinearLayout) mainActivity.binding.root)
                .findViewById(R.id.main_navigation);
            // findItem returns null when the menu has no item with this id, and that case also
            // goes to the fallback.
            MenuItem menuItem = navigationBarView.getMenu().findItem(i);
            if(menuItem != null && menuItem.isVisible())
                navigationBarView.setSelectedItemId(i);
            else if(f_activity_starting_needs_token != 0)
                mainActivity.navController.c(f_activity_starting_needs_token, null, null);
        } else
        if(f_activity_starting_needs_token != 0)
            NavHostFragment.findNavController(this).navigate(f_activity_starting_needs_token, null, null);
    }

    /**
     * Appends a chip with text i and icon i2 to the quick-action group; it needs binding to be
     * set, so it is only called from onViewCreated.
     */
    public final void addQuickAction(int i, int i2, View.OnClickListener onClickListener)
    {
        // Chips are added in the order of the calls, which sets their order on screen.
        Chip chip = new Chip(requireContext(), null, 0);
        chip.setText(i);
        chip.setChipIconResource(i2);
        chip.setChipIconVisible(true);
        chip.setOnClickListener(onClickListener);
        ((ChipGroup) binding.rightPanel).addView(chip);
    }

    // Dikkat kartı — yalnızca sorun varsa görünür, her biri ayrı satır.
    public final void updateAttention(UserSession session)
    {
        // Returns without doing anything while there is no view.
        if(binding == null)
            return;
        ArrayList lines = new ArrayList();
        // Lines are built in a fixed order: problems, waiting, then low stock, and only for counts
        // above zero. For example, problemCount = 2, waitingCount = 0 and lowStockCount = 3, for a
        // user with MANAGE_STOCK, gives two lines.
        if(problemCount > 0)
            lines.add(getResources().getQuantityString(R.plurals.home_attention_problems, problemCount, problemCount));
        if(waitingCount > 0)
            lines.add(getResources().getQuantityString(R.plurals.home_attention_waiting, waitingCount, waitingCount));
        // Low stock is reported only to users who can manage stock or products.
        if(session != null && session.hasAnyPermission(Permission.MANAGE_STOCK,
            Permission.MANAGE_PRODUCTS) && lowStockCount > 0)
            lines.add(getResources().getQuantityString(R.plurals.home_attention_low_stock, lowStockCount,
                lowStockCount));
        ((MaterialCardView) binding.headerDivider).setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
        // Each line is joined with a newline; with no lines the card is already hidden.
        binding.titleText.setText(TextUtils.join("\n", lines));
        // The card is clickable only when the user may sync or manage the backend and there is a
        // problem or a waiting item; otherwise its click listener is cleared with null.
        boolean syncAllowed = session != null && session.hasAnyPermission(
            Permission.SYNCHRONIZE, Permission.MANAGE_BACKEND);
        ((MaterialCardView) binding.headerDivider).setOnClickListener(syncAllowed
            && (waitingCount > 0 || problemCount > 0)
            ? new HomeClickListener(this, 0) : null);
    }

    public final void updateKpis()
    {
        // Needs all four KPI views that onViewCreated builds; before that, or after the view is
        // gone, it does nothing.
        if(binding == null || kpiValues.size() < 4)
            return;
        // Missing stats count as zero sales and zero transactions.
        long sales = stats == null ? 0 : stats.total;
        long count = stats == null ? 0 : stats.transactions;
        // The average is integer division, so it truncates: sales 1000 over 3 transactions shows
        // 333. A count of 0 shows 0 instead of dividing by zero.
        int columns = currencyFormatter.columns;
        ((TextView) kpiValues.get(0)).setText(currencyFormatter.formatAmount(new
            Money(columns, sales)));
        ((TextView) kpiValues.get(1)).setText(NumberFormat
            .getIntegerInstance().format(count));
        ((TextView) kpiValues.get(2)).setText(
            currencyFormatter.formatAmount(new Money(columns,
            count == 0 ? 0 : sales / count)));
        ((TextView) kpiValues.get(3)).setText(
            currencyFormatter.formatAmount(new Money(columns, refundAmount)));
    }
}
