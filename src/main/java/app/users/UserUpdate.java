/*
 * Bundles a user id, a user record and an ApiError into one value whose three fields are set once.
 */
package app.users;

import model.EncryptedRecord;

public final class UserUpdate {
    public final String userId;
    public final EncryptedRecord user;
    public final app.result.ApiError failure;

    public UserUpdate(String userId,EncryptedRecord user,app.result.ApiError failure){
        this.userId=userId;
        this.user=user;
        this.failure=failure;
    }
}
