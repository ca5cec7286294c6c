package util;

import java.io.ByteArrayOutputStream;

import printer.CodePage;

/** Collects ESC/POS command bytes for one print job in the given code page. */
public final class PasswordKeys {

    public final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    public final CodePage codePage;

    public PasswordKeys(CodePage codePage) {
        this.codePage = codePage;
    }

    /** Password keys role: a password hash and its salt (byte[]), made by CounterDao.deriveKeys. */
    public Object hash;
    public Object salt;

    public PasswordKeys(byte[] hash, byte[] salt) {
        this.codePage = null;
        this.hash = hash;
        this.salt = salt;
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public void setAlignment(int alignment) {
        stream.write(new byte[]{27, 97, (byte) alignment}, 0, 3);
    }
}
