package a8;

/** kotlin Ref.BooleanRef under its R8 name: g the element. */
public final class m_2 {
    public boolean g;
}
