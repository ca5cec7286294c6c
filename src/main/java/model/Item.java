package model;

/** A row of the lookup table; fields follow its columns in order. */
public final class Item {
    public String kind = "";
    public String code = "";
    public String label = "";
    public int sortOrder;
}
