package model;

/** A row of the lookup table; fields follow its columns in order. */
public final class Item {
    public String kind = "";
    public String code = "";
    public String label = "";
    public int sortOrder;

    public Item() {
    }

    public Item(int sortOrder, String kind, String code, String label) {
        this.sortOrder = sortOrder;
        this.kind = kind;
        this.code = code;
        this.label = label;
    }
}
