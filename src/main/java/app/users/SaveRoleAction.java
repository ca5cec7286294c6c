/*
 * Creates or updates a role for the signed-in super user. execute validates the role id, name and
 * discount, copies the chosen permissions without SUPER_ADMIN, loads the existing role or builds a
 * new snapshot, and runs a RoleSaveTask through the database with the new and previous permission
 * sets. A rejection code written by that task becomes a validation error; on success the signed-in
 * user's session is rebuilt if their record points at this role. Callers get only success or the
 * error, never the saved role.
 */
package app.users;

import java.util.EnumSet;
import java.util.UUID;
import java.util.regex.Pattern;

import androidx.lifecycle.t0_2;

import app.result.ErrorCode;
import app.result.Result;
import app.auth.Permission;
import app.auth.UserSession;
import core.AppContainer;
import app.session.RoleSaveTask;
import app.session.UserManager;
import model.EncryptedRecord;
import model.Snapshot;

public final class SaveRoleAction implements Action {
    public final String roleId;
    public final String name;
    public final String description;
    public final int discount;
    public final EnumSet permissions;

    public SaveRoleAction(String str,String str2,String str3,int i,EnumSet enumSet){
        this.roleId=str;
        this.name=str2;
        this.description=str3;
        this.discount=i;
        this.permissions=enumSet;
    }

    @Override
    public Result execute(AppContainer container) {
        String str=this.name;
        String str2=this.description;
        int i=this.discount;
        EnumSet enumSet=this.permissions;
        UserSession current=container.session.current;
        if(current==null)return Result.failure(app.result.ApiError.o(ErrorCode.UNAUTHORIZED,"signed out"));
        UserManager userManager=container.userManager;
        AppContainer.checkNotNull(userManager);
        Pattern pattern=UserManager.EMAIL_PATTERN;
        Result b;
        Snapshot fetchedRole;
        // Only super users may save roles; everyone else gets NOT_ALLOWED before any validation.
        // The super admin role can never be edited, the name must be non-blank and at most 40
        // characters after trimming, so "  Sales  " is stored as "Sales", and the discount must
        // lie in 0 to 100 inclusive.
        if(current.superUser){
            if("role_super_admin".equals(this.roleId))b=UserManager.validationError("SYSTEM_ROLE");
            else if(str.trim().isEmpty()||str.trim().length()>40)b=UserManager.validationError("NAME_REQUIRED");
            else if(i<0||i>100)b=UserManager.validationError("INVALID_DISCOUNT");
            else{
                String trimmedName=str.trim();
                // Copying leaves the caller's set untouched when SUPER_ADMIN is removed, so a
                // saved role can never grant it.
                EnumSet noneOf = enumSet.isEmpty() ? EnumSet.noneOf(Permission.class) : EnumSet.copyOf(enumSet);
                noneOf.remove(Permission.SUPER_ADMIN);
                Snapshot existing=this.roleId!=null?userManager.database.roleDao().findById(this.roleId):null;
                // A null roleId means create; a non-null id that finds no role fails with
                // NOT_FOUND.
                if(this.roleId==null||existing!=null){
                    long currentTimeMillis=System.currentTimeMillis();
                    if(existing!=null){
                        fetchedRole=existing;
                    } else{
                        fetchedRole=new Snapshot();
                    }
                    if(existing==null){
                        // New keys take the first 12 hex digits of a random UUID with hyphens
                        // removed, so 123e4567-e89b-... gives role_123e4567e89b; complete is false
                        // and size records the creation time.
                        fetchedRole.key = "role_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                        fetchedRole.complete = false;
                        fetchedRole.size = currentTimeMillis;
                    }
                    EnumSet noneOf2;
                    if(existing==null){
                        noneOf2=EnumSet.noneOf(Permission.class);
                    } else{
                        // The previously stored permissions are handed to RoleSaveTask alongside
                        // the new set; a new role starts from none.
                        noneOf2=Permission.parseAll(userManager.database.roleDao().permissionNames(existing.key));
                    }
                    fetchedRole.label=trimmedName;
                    // Blank descriptions go through trimToNull, the discount is stored in count,
                    // and timestamp takes the same time a new role gets as size.
                    fetchedRole.payload=UserManager.trimToNull(str2);
                    fetchedRole.count=i;
                    fetchedRole.timestamp=currentTimeMillis;
                    // Filled with an error code by the save transaction when it is rejected
                    String[] failure=new String[1];
                    RoleSaveTask saveTask=new RoleSaveTask(userManager,trimmedName,fetchedRole,failure,existing,noneOf,i,noneOf2,current);
                    userManager.database.s(new t0_2(7, saveTask));
                    // failure[0] is read as soon as the database call returns, so only a code
                    // written before then turns into an error.
                    if(failure[0]!=null){
                        b=UserManager.validationError(failure[0]);
                    } else{
                        UserSession current2=userManager.settings.current;
                        if(current2!=null){
                            EncryptedRecord signedIn=userManager.database.storeSettingsDao().findById(current2.id);
                            // When the signed-in user's record has salt equal to this role's key,
                            // a session is built from that record and set as current.
                            if(signedIn!=null&& fetchedRole.key.equals(signedIn.salt)){
                                userManager.settings.setCurrent(userManager.operations.sessionFor(signedIn));
                            }
                        }
                        b=Result.success(fetchedRole);
                    }
                } else b=UserManager.validationError("NOT_FOUND");
            }
        } else b=UserManager.validationError("NOT_ALLOWED");
        // The saved role is dropped here: success carries null and failure passes on the error
        // from b.
        if(b.isSuccess())return Result.success(null);
        else return Result.failure(b.error());
        }
}
