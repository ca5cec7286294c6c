/*
 * Implements PosDatabase by building each of its fourteen DAO objects on first request and
 * returning that same object on every later call, and by overriding d, e, h, l and m. All getters
 * share one double-checked lock on this instance, so concurrent first calls still yield a single
 * object per field. The alias methods in PosDatabase that forward to a getter receive that same
 * object. d hands over the table names, e returns a DatabaseOpenDelegate, and m maps every DAO
 * class to an empty list.
 */
package com.taldavo.android.data.db;

import app.db.DatabaseOpenDelegate;

import app.db.query.AppStateHolder;
import app.db.query.ComponentRegistry;
import app.db.query.CounterDao;
import app.db.query.CsvExportHelper;
import app.db.query.CustomerPickerBinding;
import app.db.query.DatabaseBootstrap;
import app.db.query.FragmentStore;
import app.db.query.RestoreManager;
import app.db.query.SaleRepository;
import app.db.query.SnackbarManager;
import app.db.query.SplashStateHolder;
import app.db.query.SyncActionHelper;
import app.db.query.TextHelper;
import app.db.query.UserPasswordDialogBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r1.RoomOpenDelegate;
import s1.j_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PosDatabase_Impl extends PosDatabase {
  // Each volatile field caches one DAO and is null until its getter first runs. volatile lets the
  // unlocked null check in a getter see an object that another thread has finished constructing
  // and published; without it, a thread could observe a non-null reference to an object not yet
  // fully initialized.
  public volatile SplashStateHolder _customerDao;

  public volatile CounterDao _productDao;

  public volatile UserPasswordDialogBinding _categoryDao;

  public volatile CsvExportHelper _brandDao;

  public volatile RestoreManager _auditDao;

  public volatile SyncActionHelper _discountDao;

  public volatile DatabaseBootstrap _userDao;

  public volatile CustomerPickerBinding _storeSettingsDao;

  public volatile SnackbarManager _paymentDao;

  public volatile FragmentStore _stockDao;

  public volatile AppStateHolder _syncDao;

  public volatile ComponentRegistry _saleDao;

  public volatile TextHelper _reportDao;

  public volatile SaleRepository _refundDao;

  // Builds a new j_2 on each call from this database, two empty maps and the table names in the
  // order listed.
  @Override
  public final j_2 d() {
    // Both maps start with capacity 0 and this method adds no entries, so no shadow-table or
    // view-table entry is passed along.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new j_2(this, _shadowTablesMap, _viewTables, "store_config","app_setting","audit_log","counter","role","role_permission","app_user","user_permission","payment_method","lookup","category","brand","product","product_variant","stock_level","code_lookup","sync_cursor","sync_queue","sale","sale_line","payment","held_sale","discount_rule","customer","refund","refund_line","stock_adjustment","report_cache");
  }

  // Creates a new DatabaseOpenDelegate bound to this database on every call rather than caching
  // one.
  @Override
  public final RoomOpenDelegate e() {
    return new DatabaseOpenDelegate(this);
  }

  // Ignores its argument, so any map, including null, yields a new empty mutable list.
  @Override
  public final List h(final LinkedHashMap map) {
    return new ArrayList<>();
  }

  // Returns a new empty HashSet on each call, so a caller may add to it without affecting later
  // calls.
  @Override
  public final Set l() {
    return new HashSet<>();
  }

  // Lists the fourteen DAO classes the getters build, each paired with an immutable empty list, so
  // no DAO names any converter class. A DAO type added to the getters but not here is simply
  // absent from the map.
  @Override
  public final Map<Class<?>, List<Class<?>>> m() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SplashStateHolder.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CounterDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserPasswordDialogBinding.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CsvExportHelper.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RestoreManager.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SyncActionHelper.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DatabaseBootstrap.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CustomerPickerBinding.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SnackbarManager.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FragmentStore.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AppStateHolder.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ComponentRegistry.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TextHelper.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SaleRepository.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public SplashStateHolder customerDao() {
    // Fast path: once the field is set, callers return without locking.
    if (_customerDao != null) {
      return _customerDao;
    } else {
      // Every getter locks the same monitor, this, so first-time creation of one DAO briefly
      // blocks threads that are creating any other DAO. Threads whose DAO is already cached skip
      // the lock.
      synchronized(this) {
        // Rechecked inside the lock. Example: threads A and B both see null above, and A takes the
        // lock and builds the SplashStateHolder. B then enters, finds the field set and returns
        // A's object instead of building a second one.
        if(_customerDao == null) {
          _customerDao = new SplashStateHolder(this);
        }
        return _customerDao;
      }
    }
  }

  @Override
  public CounterDao productDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new CounterDao(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public UserPasswordDialogBinding categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new UserPasswordDialogBinding(this);
        }
        return _categoryDao;
      }
    }
  }

  // auditLogDao and getBrandDao in PosDatabase forward here, so they share this CsvExportHelper.
  @Override
  public CsvExportHelper brandDao() {
    if (_brandDao != null) {
      return _brandDao;
    } else {
      synchronized(this) {
        if(_brandDao == null) {
          _brandDao = new CsvExportHelper(this);
        }
        return _brandDao;
      }
    }
  }

  @Override
  public RestoreManager auditDao() {
    if (_auditDao != null) {
      return _auditDao;
    } else {
      synchronized(this) {
        if(_auditDao == null) {
          _auditDao = new RestoreManager(this);
        }
        return _auditDao;
      }
    }
  }

  @Override
  public SyncActionHelper discountDao() {
    if (_discountDao != null) {
      return _discountDao;
    } else {
      synchronized(this) {
        if(_discountDao == null) {
          _discountDao = new SyncActionHelper(this);
        }
        return _discountDao;
      }
    }
  }

  // settingsDao forwards here and shares this DatabaseBootstrap.
  @Override
  public DatabaseBootstrap userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new DatabaseBootstrap(this);
        }
        return _userDao;
      }
    }
  }

  // excludedTimeDao forwards here and shares this CustomerPickerBinding.
  @Override
  public CustomerPickerBinding storeSettingsDao() {
    if (_storeSettingsDao != null) {
      return _storeSettingsDao;
    } else {
      synchronized(this) {
        if(_storeSettingsDao == null) {
          _storeSettingsDao = new CustomerPickerBinding(this);
        }
        return _storeSettingsDao;
      }
    }
  }

  // syncQueueDao, posDao and getPaymentDao all forward here, so all four names return this single
  // SnackbarManager.
  @Override
  public SnackbarManager paymentDao() {
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new SnackbarManager(this);
        }
        return _paymentDao;
      }
    }
  }

  @Override
  public FragmentStore stockDao() {
    if (_stockDao != null) {
      return _stockDao;
    } else {
      synchronized(this) {
        if(_stockDao == null) {
          _stockDao = new FragmentStore(this);
        }
        return _stockDao;
      }
    }
  }

  // roleDao forwards here and shares this AppStateHolder.
  @Override
  public AppStateHolder syncDao() {
    if (_syncDao != null) {
      return _syncDao;
    } else {
      synchronized(this) {
        if(_syncDao == null) {
          _syncDao = new AppStateHolder(this);
        }
        return _syncDao;
      }
    }
  }

  // catalogDao and paymentMethodDao both forward here, so they share this ComponentRegistry.
  @Override
  public ComponentRegistry saleDao() {
    if (_saleDao != null) {
      return _saleDao;
    } else {
      synchronized(this) {
        if(_saleDao == null) {
          _saleDao = new ComponentRegistry(this);
        }
        return _saleDao;
      }
    }
  }

  @Override
  public TextHelper reportDao() {
    if (_reportDao != null) {
      return _reportDao;
    } else {
      synchronized(this) {
        if(_reportDao == null) {
          _reportDao = new TextHelper(this);
        }
        return _reportDao;
      }
    }
  }

  @Override
  public SaleRepository refundDao() {
    if (_refundDao != null) {
      return _refundDao;
    } else {
      synchronized(this) {
        if(_refundDao == null) {
          _refundDao = new SaleRepository(this);
        }
        return _refundDao;
      }
    }
  }
}
