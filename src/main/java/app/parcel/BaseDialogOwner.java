package app.parcel;

/**
 * Base class of the app's dialogs: the androidx DialogFragment (u_2) under its real member names.
 */
public abstract class BaseDialogOwner extends u_2 {
}
