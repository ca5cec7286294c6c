package app.parcel;

/**
 * The fragment library's animation effect as ActionTask kind 1 sees it: manager is its animation
 * info, whose operation is told the effect is complete once the view transition has ended. The
 * library keeps its own classes private; this is only the shape those lines read.
 */
public class FragmentOwner {

    public AnimationInfo manager;

    /** The animation info of an effect: the operation it belongs to. */
    public static class AnimationInfo {
        public Operation operation;
    }

    /** A fragment operation that waits for its effects (completeEffect). */
    public abstract static class Operation {
        public abstract void complete(FragmentOwner effect);
    }
}
