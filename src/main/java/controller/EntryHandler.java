package controller;

import android.os.Bundle;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;

import java.util.List;

/** NavController's addEntryToBackStack: puts a navigated entry (and its parents) on the back stack. */
public interface EntryHandler {

    void handle(NavDestination destination, Bundle args, NavBackStackEntry entry, List restoredEntries);
}
