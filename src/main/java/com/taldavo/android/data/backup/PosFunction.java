/*
 * Packs four operations behind one Function, chosen by kind and applied to target. Kinds 0 to 2
 * run the input as SQL against a PosDatabase, a SQLCipher SQLiteDatabase or an AppContainer's
 * database. Any other kind takes the input as a base URL and builds a RestClient from the target's
 * HTTP client and JSON mapper. apply casts target without checking, so each kind must be paired
 * with a target of the matching type.
 */
package com.taldavo.android.data.backup;

import c4.a0_2;

import com.taldavo.android.data.db.PosDatabase;

import app.db.query.SyncActionHelper;

import h9.l0_2;
import app.rest.RestClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import storage.DatabaseHolder;

import s8.m_2;
import http.HttpClient;

import core.AppContainer;

public final class PosFunction implements Function {
    public final int kind;
    public final Object target;

    public PosFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // A target of the wrong type for its kind throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ((PosDatabase) this.target).r((String) obj);
            case 1:
                // Runs as a raw query with no bind arguments.
                return ((SQLiteDatabase) this.target).rawQuery((String) obj, new String[0]);
            case 2:
                AppContainer container = (AppContainer) this.target;
                String sql = (String) obj;
                DatabaseHolder databaseHolder = container.database;
                // The open check runs before the query is issued.
                AppContainer.requireOpen(databaseHolder);
                return databaseHolder.query(sql);
            default:
                // Every kind other than 0, 1 and 2 falls here.
                SyncActionHelper app = (SyncActionHelper) this.target;
                String base = (String) obj;
                app.getClass();
                List<Object> converterFactories = new ArrayList<>();
                List<Object> callAdapterFactories = new ArrayList<>();
                Objects.requireNonNull(base, "baseUrl == null");
                a0_2 urlBuilder = new a0_2(1);
                urlBuilder.e(null, base);
                m_2 url = urlBuilder.b();
                List<String> list = url.f;
                // Passes only when the last entry of the parsed url's list is empty; otherwise the
                // IllegalArgumentException below says the base must end in /.
                if ("".equals(list.get(list.size() - 1))) {
                    HttpClient httpClient = (HttpClient) app.primary;
                    // A missing client or mapper throws NullPointerException before anything is
                    // built.
                    Objects.requireNonNull(httpClient, "client == null");
                    json.JsonMapper gson = (json.JsonMapper) app.secondary;
                    if (gson == null) {
                        throw new NullPointerException("gson == null");
                    }
                    converterFactories.add(new json.JsonConverterFactory(gson));
                    h9.a_2 callbackExecutor = l0_2.a;
                    h9.b_2 builtin = l0_2.c;
                    List<Object> adapterFactories = new ArrayList<>(callAdapterFactories);
                    List defaultAdapters = builtin.a(callbackExecutor);
                    adapterFactories.addAll(defaultAdapters);
                    List defaultConverters = builtin.c();
                    int expectedSize = converterFactories.size() + 1 + defaultConverters.size();
                    // Sized for exactly h9.c_2(0) first, then the JSON converter, then the
                    // built-in defaults, in that order.
                    List converterFactories2 = new ArrayList(expectedSize);
                    converterFactories2.add(new h9.c_2(0));
                    converterFactories2.addAll(converterFactories);
                    converterFactories2.addAll(defaultConverters);
                    // Both factory lists are handed over read-only.
                    return new RestClient(httpClient, url, Collections.unmodifiableList(converterFactories2), Collections.unmodifiableList(adapterFactories));
                }
                throw new IllegalArgumentException("baseUrl must end in /: " + url);
        }
    }
}
