package nav;

import android.content.Context;

import androidx.navigation.NavController;

/** A NavController as NavDeepLinkBuilder reads it: its context, and the controller as impl. */
public final class NavControllerHolder {

    public final Context context;
    public final NavController impl;

    public NavControllerHolder(NavController controller) {
        this.context = controller.getContext();
        this.impl = controller;
    }
}
