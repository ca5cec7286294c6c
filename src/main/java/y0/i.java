package y0;

import app.util.m_2;

/** emoji2 EmojiCompat.MetadataRepoLoader under its R8 name: a load(callback). */
public interface i {

    void a(m_2 callback);
}
