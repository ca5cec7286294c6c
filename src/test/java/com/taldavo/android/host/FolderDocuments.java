package com.taldavo.android.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the device's storage provider behind the system's folder picker (the host's part):
 * documents in a folder of this machine under tree URIs, which the app creates, lists and deletes
 * through DocumentsContract as on a device. Robolectric hands a provider's queries over in the
 * pre-O form that DocumentsProvider refuses, so this answers DocumentsContract's calls and queries
 * as a plain provider. Document ids are paths relative to the folder's parent; a tree's id is the
 * folder's name.
 */
public final class FolderDocuments extends ContentProvider {
  static final String AUTHORITY = "com.android.externalstorage.documents";
  static File base;

  /** The tree URI the folder picker hands back for DIR, with the provider in place. */
  public static Uri treeUri(File dir) {
    dir.mkdirs();
    if (base == null) Robolectric.setupContentProvider(FolderDocuments.class, AUTHORITY);
    base = dir.getAbsoluteFile().getParentFile();
    return DocumentsContract.buildTreeDocumentUri(AUTHORITY, dir.getName());
  }

  /**
   * Serves URI's streams from FILE. Closing a ParcelFileDescriptor's stream fails under
   * Robolectric on Java 17 without --add-opens java.base/java.io, so the host hands out plain file
   * streams for the documents it gives the app.
   */
  public static Uri serve(Uri uri, File file) {
    ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    resolver.registerInputStreamSupplier(uri, () -> {
      try {
        return new FileInputStream(file);
      } catch (FileNotFoundException e) {
        throw new IllegalStateException(e);
      }
    });
    resolver.registerOutputStreamSupplier(uri, () -> {
      try {
        return new FileOutputStream(file);
      } catch (FileNotFoundException e) {
        throw new IllegalStateException(e);
      }
    });
    return uri;
  }

  static File file(String documentId) {
    return new File(base, documentId);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  /** DocumentsContract.createDocument and deleteDocument. */
  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
    String id = DocumentsContract.getDocumentId(uri);
    Bundle out = new Bundle();
    if ("android:createDocument".equals(method)) {
      String child = id + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
      try {
        if (!file(child).createNewFile()) throw new IllegalStateException("exists: " + child);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      Uri created = DocumentsContract.buildDocumentUriUsingTree(uri, child);
      serve(created, file(child));
      out.putParcelable(DocumentsContract.EXTRA_URI, created);
    } else if ("android:deleteDocument".equals(method)) {
      if (!file(id).delete()) throw new IllegalStateException("not deleted: " + id);
    } else {
      throw new UnsupportedOperationException(method);
    }
    return out;
  }

  /** A tree's children (document id, display name). */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
    String parent = DocumentsContract.getDocumentId(uri);
    MatrixCursor cursor = new MatrixCursor(projection);
    String[] names = file(parent).list();
    for (String name : names != null ? names : new String[0]) {
      MatrixCursor.RowBuilder row = cursor.newRow();
      row.add(Document.COLUMN_DOCUMENT_ID, parent + "/" + name);
      row.add(Document.COLUMN_DISPLAY_NAME, name);
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return "application/octet-stream";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    throw new UnsupportedOperationException();
  }
}
