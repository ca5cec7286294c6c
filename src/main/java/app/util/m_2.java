package app.util;

import android.content.Context;

import s1.u_2;

/**
 * m is Room.databaseBuilder: a builder for the named database file of the given class. The class
 * itself is emoji2's MetadataRepoLoaderCallback (the emoji loader's callback role, merged by R8).
 */
public abstract class m_2 extends androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback {

    public static u_2 m(Context context, Class databaseClass, String name) {
        return CommonUtils.buildDatabase(context, databaseClass, name);
    }
}
