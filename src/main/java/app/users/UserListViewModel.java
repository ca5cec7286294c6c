/*
 * Holds the user list and a search query and publishes the matching entries to filteredList.
 * FilterObserver stores users and roles here and calls applyFilter when filter inputs change.
 */
package app.users;

import androidx.lifecycle.c1_2;

import core.AppContainer;
import com.taldavo.android.data.db.PosDatabase;
import model.EncryptedRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserListViewModel extends c1_2 {
    public AppContainer container;
    public PosDatabase database;
    public final androidx.lifecycle.f0_2 query=new androidx.lifecycle.f0_2("");
    public final androidx.lifecycle.e0_2 userList=new androidx.lifecycle.e0_2();
    public final androidx.lifecycle.e0_2 filteredList=new androidx.lifecycle.e0_2();
    public List users;
    public List roles;

    /**
     * The needle must already be lower case, since only the haystack is lowered; a null haystack
     * never matches.
     */
    public static boolean containsIgnoreCase(String str, String str2) {
        return str!=null&& str.toLowerCase(Locale.ROOT).contains(str2);
    }

    public final void applyFilter() {
        List all=(List) userList.d();
        // With no list in userList nothing is published and filteredList is left untouched.
        if(all==null)return;
        String str=(String) query.d();
        // Example: query "  AD " becomes "ad" and matches an entry named "Admin"; a blank query
        // publishes the whole list unchanged.
        String q=(str==null?"":str).trim().toLowerCase(Locale.ROOT);
        if(q.isEmpty()){
            filteredList.k(all);
            return;
        }
        ArrayList<UserEntry> list=new ArrayList<>();
        for(UserEntry entry:(List<UserEntry>) all){
            EncryptedRecord row=entry.user;
            if(containsIgnoreCase(row.path,q)||containsIgnoreCase(row.name,q)||containsIgnoreCase(row.iv,q)||containsIgnoreCase(entry.label,q))list.add(entry);
        }
        filteredList.k(list);
    }
}
