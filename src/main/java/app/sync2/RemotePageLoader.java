/*
 * Maps a cursor label to the change-feed call for one entity kind.
 */
package app.sync2;

import retrofit2.Call;

import com.taldavo.android.data.remote.TaldaVoAndroidApi;

public final class RemotePageLoader implements PageLoader {
    // 0 categories, 1 customers, 2 brands, otherwise products
    public final int kind;
    public final TaldaVoAndroidApi api;

    public RemotePageLoader(TaldaVoAndroidApi remoteApi, int i) {
        this.kind = i;
        this.api = remoteApi;
    }

    @Override
    public final Call load(String str) {
        switch (kind) {
            case 0:
                return this.api.fetchCategoryChanges(str, 500);
            case 1:
                return this.api.fetchCustomerChanges(str, 500);
            case 2:
                return this.api.fetchBrandChanges(str, 500);
            default:
                return this.api.fetchProductChanges(str, 500);
        }
    }
}
