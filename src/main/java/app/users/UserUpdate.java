package app.users;

import model.EncryptedRecord;

/**
 * Pairs a user id with the updated record and a failure value.
 */
public final class UserUpdate {
    public final String userId;
    public final EncryptedRecord user;
    public final com.google.android.material.datepicker.c_2 failure;

    public UserUpdate(String userId,EncryptedRecord user,com.google.android.material.datepicker.c_2 failure){
        this.userId=userId;
        this.user=user;
        this.failure=failure;
    }
}
