package app.security;

/** A password hash and the random salt it was derived with. */
public final class PasswordKeys {
    public final Object hash;
    public final Object salt;

    public PasswordKeys(byte[] hash, byte[] salt) {
        this.hash = hash;
        this.salt = salt;
    }
}
