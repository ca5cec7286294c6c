package receipt;

/** Room's schema validation result: a is the expected/found message, b whether it is valid. */
public final class g_2 {
    public final String a;
    public final boolean b;

    public g_2(String expectedFoundMsg, boolean isValid) {
        this.a = expectedFoundMsg;
        this.b = isValid;
    }
}
