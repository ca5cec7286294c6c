package com.google.android.material.datepicker;

import java.util.ArrayList;

/**
 * Counts of one user-status sync batch under R8 names: g checked, h disabled, i password changed,
 * j updated; k the ids of the users whose status changed.
 */
public final class t_2 {

    public int g;
    public int h;
    public int i;
    public int j;
    public final ArrayList k = new ArrayList();
}
