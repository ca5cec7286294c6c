package h9;

/** retrofit's Utils.throwIfFatal: errors the VM cannot recover from are rethrown. */
public final class z0_2 {

    private z0_2() {
    }

    public static void r(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
