package n7;

import java.nio.ByteBuffer;

/**
 * emoji2's flatbuffer Table under its R8 name, with the MetadataItem reads: j the buffer, g the
 * table's position in it, a(field) the field's offset inside the table (0 when it is absent).
 */
public class f_2 {
    public int g;
    public ByteBuffer j;

    public int a(int vtableOffset) {
        int vtable = g - j.getInt(g);
        return vtableOffset < j.getShort(vtable) ? j.getShort(vtable + vtableOffset) : 0;
    }

    /** Points this table at position i of the buffer (__assign). */
    public f_2 assign(int i, ByteBuffer bb) {
        this.g = i;
        this.j = bb;
        return this;
    }

    /** Where the vector that field offset o refers to starts, past its length (__vector). */
    public int vector(int o) {
        o += g;
        return o + j.getInt(o) + 4;
    }

    /** The table an offset stored at position o refers to (__indirect). */
    public int indirect(int o) {
        return o + j.getInt(o);
    }

    /** MetadataItem.codepoints(index): the index-th code point of the emoji. */
    public int codepoint(int index) {
        int o = a(16);
        return o != 0 ? j.getInt(vector(o) + index * 4) : 0;
    }

    /** MetadataItem.emojiStyle(): the emoji draws as an emoji by default. */
    public boolean emojiStyle() {
        int o = a(6);
        return o != 0 && j.get(o + g) != 0;
    }
}
