/*
 * Resets another user's password as a Task run through UsersViewModel. perform checks, in order,
 * that the actor may manage users, that the target exists, that only super users touch a record
 * with compressed set, that the record is not backend-only and that the password passes
 * PasswordPolicy; the first failing check returns its validation error. On success it stores the
 * new hash, updates the record's flags and counters, and hands the audit write to the database.
 */
package app.users;

import androidx.lifecycle.t0_2;

import app.result.ErrorCode;
import app.result.Result;
import app.auth.UserSession;
import core.AppContainer;
import app.security.PasswordPolicy;
import app.session.UserAuditTask;
import app.session.UserManager;
import app.session.UserOperations;
import com.taldavo.android.data.db.PosDatabase;
import model.EncryptedRecord;

import java.util.Arrays;

public final class PasswordResetTask implements Task {
    public final UsersViewModel owner;
    public final String userId;
    public final char[] password;
    public final boolean allowAdminOverride;
    public final UserSession actor;

    public PasswordResetTask(UsersViewModel owner,String userId,char[] password,boolean allowAdminOverride,UserSession current){
        this.owner=owner;
        this.userId=userId;
        this.password=password;
        this.allowAdminOverride=allowAdminOverride;
        this.actor=current;
    }

    @Override
    public Result perform() {
        AppContainer container=owner.container;
        String userId=this.userId;
        char[] password=this.password;
        boolean allowAdminOverride=this.allowAdminOverride;
        UserSession current=this.actor;
        UserManager userManager=container.userManager;
        AppContainer.checkNotNull(userManager);
        PosDatabase db =userManager.database;
        // The finally block zeroes the password array on every path, early validation returns
        // included; it is the same array the constructor received, so callers cannot reuse it
        // after perform.
        try{
            if(!UserManager.canManageUsers(current))return UserManager.validationError("NOT_ALLOWED");
            EncryptedRecord targetUser=db.storeSettingsDao().findById(userId);
            if(targetUser==null)return UserManager.validationError("NOT_FOUND");
            if(targetUser.compressed && !current.superUser)return UserManager.validationError("SUPER_ADMIN_PROTECTED");
            if(targetUser.isBackendOnly())return UserManager.validationError("BACKEND_MANAGED");
            
            int issue=PasswordPolicy.validate(targetUser.name,password);
            // PasswordPolicy.validate returns 0 for an acceptable password; any other value is
            // turned into a WEAK_PASSWORD validation failure carrying that code.
            if(issue!=0)return Result.failure(new app.result.ApiError(ErrorCode.VALIDATION,0,"WEAK_PASSWORD", a8.i.v(issue), null, null));
            
            UserOperations.applyPasswordKeys(targetUser, userManager.roleDao.hash(password));
            // signed is true only for an admin override on someone else's account; a reset of
            // one's own password, or one without override, leaves it false.
            targetUser.signed=allowAdminOverride && !targetUser.key.equals(current.id);
            targetUser.version=0;targetUser.createdAt=0; targetUser.useCount=System.currentTimeMillis();
            UserAuditTask trx=new UserAuditTask(userManager,targetUser,current,1);
            db.s(new t0_2(7, trx));
            return Result.success(targetUser);
        }finally{
            // Wipe the password from memory
            Arrays.fill(password,'\0');
        }
    }
}
