package r4;

import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * gson's JsonReader under its scrambled name. {@code u} is the strictness as a number (1 lenient,
 * 2 legacy strict, 3 strict), {@code S} sets it and {@code P} peeks the next token as a number
 * (token ordinal + 1; 10 is the end of the document).
 */
public class a_2 extends JsonReader {

    public int u = 2;

    public a_2(Reader in) {
        super(in);
    }

    public final void S(int strictness) {
        this.u = strictness;
        setStrictness(Strictness.values()[strictness - 1]);
    }

    public final int P() throws IOException {
        return peek().ordinal() + 1;
    }
}
