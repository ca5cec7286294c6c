package r5;

/** A kotlin marker interface (KMappedMarker) under its R8 name; it has no members. */
public interface k_2 {
}
