package z0;

/** emoji2's flatbuffer MetadataList under its R8 name: field 6 is the list of metadata items. */
public final class b_2 extends n7.f_2 {

    /** list(item, index): points item at the index-th entry of the list. */
    public n7.f_2 item(n7.f_2 item, int index) {
        return item.assign(indirect(vector(a(6)) + index * 4), j);
    }
}
