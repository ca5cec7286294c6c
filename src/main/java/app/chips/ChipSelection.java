package app.chips;

/**
 * Material's CheckableGroup as a chip's internal listener reaches it: select and deselect report
 * whether the checked set changed, notifyChanged tells the group's listener. Material keeps these
 * members private; nothing in the app builds a group of its own.
 */
public abstract class ChipSelection {

    public boolean selectionRequired;

    public abstract boolean select(Chip chip);

    public abstract boolean deselect(Chip chip, boolean selectionRequired);

    public abstract void notifyChanged();
}
