/*
 * Runs one batch step on a SQLite connection: kind 0 hands the connection and the stored list to D
 * of the owner's dependencies adapter, and any other kind hands them to the pending adapter. The
 * call always returns null.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;

public final class BatchAction implements z7.l_2 {
	public final int kind;
	public  final ComponentRegistry owner;
	public final ArrayList items;

	public BatchAction(ComponentRegistry componentRegistry, ArrayList arrayList, int i) {
		this.kind = i;
		this.owner = componentRegistry;
		this.items = arrayList;
	}

	@Override
	public final Object i(Object object) {
		int kind = this.kind;
		SQLiteConnection connection = (SQLiteConnection) object;
		switch (kind) {
		case 0:
			((EntityInsertAdapter) this.owner.dependencies).D(connection, this.items);
			break;
		default:
			((EntityInsertAdapter) this.owner.pending).D(connection, this.items);
			break;
		}
		return null;
	}
}
