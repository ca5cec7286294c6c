package m1;

/**
 * navigation NavController under its R8 name as the copied pop lambda (ProductSearchQuery kind 1)
 * calls it: m popEntryFromBackStack(entry, saveState, savedState).
 */
public interface f_2 {
    void m(j1.h_2 entry, boolean saveState, m7.h_2 savedState);
}
