/*
 * Pairs a user record with a display label and a flag; applyFilter searches the label too.
 */
package app.users;

import model.EncryptedRecord;

public final class UserEntry {
    public final EncryptedRecord user;
    public final String label;
    public final boolean flag;

    public UserEntry(EncryptedRecord encryptedRecord,String str,boolean z){
        this.user=encryptedRecord;
        this.label=str;
        this.flag=z;
    }
}
