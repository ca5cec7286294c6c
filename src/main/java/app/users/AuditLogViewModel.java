/*
 * Keeps the audit log filter; currentFilter substitutes an open filter (empty actor, 0 to
 * Long.MAX_VALUE, no search text, ALL) when none is held, so it never returns null.
 */
package app.users;

import androidx.lifecycle.c1_2;

import app.session.AuditCategory;
import app.session.AuditFilter;

public class AuditLogViewModel extends c1_2 {
    public final androidx.lifecycle.f0_2 filter=new androidx.lifecycle.f0_2(new AuditFilter("", 0L, Long.MAX_VALUE, null, AuditCategory.ALL));
    public androidx.lifecycle.LiveData repository;
    public androidx.lifecycle.e0_2 pendingFilter;

    public final AuditFilter currentFilter() {
        AuditFilter value = (AuditFilter) this.filter.d();
        return  value==null?new AuditFilter("", 0L, Long.MAX_VALUE, null, AuditCategory.ALL):value;
    }

    public final void setFilter(AuditFilter auditFilter){
        androidx.lifecycle.c0_2 liveData=this.filter;
        // A filter equal to the stored one is not passed to k, so repeated identical choices cause
        // no update.
        if(!auditFilter.equals(liveData.d()))liveData.k(auditFilter);
    }
}
