package app.users;

import androidx.lifecycle.c1_2;

/**
 * Exposes one liveData field and a mutable pending flag.
 */
public class UsersViewModel2 extends c1_2 {

    public final androidx.lifecycle.e0_2 liveData = new androidx.lifecycle.e0_2();
    public boolean pending;
}
