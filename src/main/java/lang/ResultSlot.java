package lang;

/** kotlin's Ref.BooleanRef as NavController.navigate's lambda uses it: set once the entry is handed on. */
public final class ResultSlot {

    public boolean ready;
}
