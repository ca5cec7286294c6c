package app.util;

import android.content.Context;

import s1.u_2;

/** m is Room.databaseBuilder: a builder for the named database file of the given class. */
public class m_2 {

    public static u_2 m(Context context, Class databaseClass, String name) {
        return CommonUtils.buildDatabase(context, databaseClass, name);
    }
}
