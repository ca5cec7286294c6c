package app.parcel;

/** androidx FragmentStateManager under its R8 name, as the copied fragment-store lines read it: c its fragment. */
public final class f1 {
    public final c0_2 c;

    public f1(c0_2 fragment) {
        this.c = fragment;
    }
}
