package e6;

import androidx.navigation.NavDeepLinkRequest;

/** navigation NavDeepLinkRequest as the copied NavGraph lines pass it on. */
public final class i0_2 {

    public final NavDeepLinkRequest request;

    public i0_2(NavDeepLinkRequest request) {
        this.request = request;
    }
}
