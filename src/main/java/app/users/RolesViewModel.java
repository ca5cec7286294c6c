package app.users;

import androidx.lifecycle.c1_2;

/**
 * The roles screen's list (liveData) and whether its database sources are attached yet.
 */
public class RolesViewModel extends c1_2 {

    public final androidx.lifecycle.e0_2 liveData = new androidx.lifecycle.e0_2();
    public boolean sourcesAttached;
}
