package sources;

import records.RecordBase;

/** The suspend block as the launchFuture lambda is given it (see RecordBase). */
public interface RecordSource extends RecordBase {
}
