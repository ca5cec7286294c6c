/*
 * Holds one of four fixed SQL statements, chosen by caseIndex, with up to three text arguments,
 * and runs it against the SQLiteConnection passed to i. Case 0 and the default case read at most
 * one row and map it to a Customer or a SyncQueueRow, or return null when nothing matches. Cases 1
 * and 2 run an UPDATE and return what n2.c0_2.A gives for the same connection. Each branch closes
 * its statement in a finally block, so the statement is released even when binding, stepping or
 * reading throws.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import model.Customer;
import model.SyncQueueRow;

public final class SqlAction implements z7.l_2 {
	/**
	 * Selects the statement in i: 0, 1 and 2 each have their own case, and every other value runs
	 * the sync-queue lookup.
	 */
	public final int caseIndex;
	/**
	 * For case 0 the id to exclude, for case 1 the new customer id, for case 2 the new variant id,
	 * and for the default case the entity type.
	 */
	public final String firstArg;
	/**
	 * For case 0 the phone, for case 1 the new customer name, for case 2 the new product id, and
	 * for the default case the entity id.
	 */
	public final String secondArg;
	/**
	 * For case 0 the e-mail, bound to two parameters, for case 1 the old customer id, for case 2
	 * the old variant id, and for the default case the op type.
	 */
	public final String thirdArg;
	public SqlAction(int caseIndex, String firstArg, String secondArg, String thirdArg) {
		this.caseIndex = caseIndex;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
	}

	@Override
	public final Object i(Object object) {
		switch (caseIndex) {
			case 0: {
				// Another customer (id != firstArg) that already uses the same phone or, if given, the same e-mail
				SQLiteStatement statement = ((SQLiteConnection) object)
						.prepare("SELECT * FROM customer WHERE id != ? AND (phone = ? OR (? != '' AND email = ? COLLATE NOCASE)) LIMIT 1");
				try {
					// A null id binds NULL, so id != NULL is never true and the query finds no
					// row; this case then returns null even if the phone or e-mail is in use.
					if (firstArg == null) {
						statement.bindNull(1);
					} else {
						statement.bindText(1, firstArg);
					}
					if (secondArg == null) {
						statement.bindNull(2);
					} else {
						statement.bindText(2, secondArg);
					}
					if (thirdArg == null) {
						statement.bindNull(3);
					} else {
						statement.bindText(3, thirdArg);
					}
					// The e-mail fills both the emptiness test and the comparison: with an empty
					// string the test '' != '' is false, so only the phone can match, and with
					// null the e-mail branch never matches.
					if (thirdArg == null) {
						statement.bindNull(4);
					} else {
						statement.bindText(4, thirdArg);
					}
					// Column positions are resolved once, before stepping, and then reused to read
					// the single row below.
					int idIndex = s1.a0_2.B(statement, "id");
					int serverIdIndex = s1.a0_2.B(statement, "server_id");
					int codeIndex = s1.a0_2.B(statement, "code");
					int nameIndex = s1.a0_2.B(statement, "name");
					int phoneIndex = s1.a0_2.B(statement, "phone");
					int emailIndex = s1.a0_2.B(statement, "email");
					int addressIndex = s1.a0_2.B(statement, "address");
					int taxIdIndex = s1.a0_2.B(statement, "tax_id");
					int membershipTierIndex = s1.a0_2.B(statement, "membership_tier");
					int loyaltyPointsIndex = s1.a0_2.B(statement, "loyalty_points");
					int activeIndex = s1.a0_2.B(statement, "active");
					int syncStateIndex = s1.a0_2.B(statement, "sync_state");
					int syncErrorIndex = s1.a0_2.B(statement, "sync_error");
					int serverUpdatedAtIndex = s1.a0_2.B(statement, "server_updated_at");
					int createdAtIndex = s1.a0_2.B(statement, "created_at");
					int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
					Customer customer;
					// Only one step is taken; LIMIT 1 already caps the result, and an empty result
					// leaves customer null.
					if (statement.step()) {
						customer = new Customer();
						customer.id = statement.isNull(idIndex) ? null : statement.getText(idIndex);
						customer.serverId = statement.isNull(serverIdIndex) ? null : statement.getText(serverIdIndex);
						customer.code = statement.isNull(codeIndex) ? null : statement.getText(codeIndex);
						customer.name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
						customer.phone = statement.isNull(phoneIndex) ? null : statement.getText(phoneIndex);
						customer.email = statement.isNull(emailIndex) ? null : statement.getText(emailIndex);
						customer.address = statement.isNull(addressIndex) ? null : statement.getText(addressIndex);
						customer.taxId = statement.isNull(taxIdIndex) ? null : statement.getText(taxIdIndex);
						customer.membershipTier = statement.isNull(membershipTierIndex) ? null : statement.getText(membershipTierIndex);
						customer.loyaltyPoints = statement.getLong(loyaltyPointsIndex);
						// Any non-zero stored value becomes true: 1 gives true and 0 gives false.
						customer.active = (int) statement.getLong(activeIndex) != 0;
						customer.syncState = statement.isNull(syncStateIndex) ? null : statement.getText(syncStateIndex);
						customer.syncError = statement.isNull(syncErrorIndex) ? null : statement.getText(syncErrorIndex);
						customer.serverUpdatedAt = statement.getLong(serverUpdatedAtIndex);
						customer.createdAt = statement.getLong(createdAtIndex);
						customer.updatedAt = statement.getLong(updatedAtIndex);
					} else {
						customer = null;
					}
					return customer;
				} finally {
					statement.close();
				}
			}
			case 1: {
				// Moves sales from one customer id to another; returns the number of changed rows
				SQLiteConnection connection = (SQLiteConnection) object;
				SQLiteStatement statement = connection.prepare("UPDATE sale SET customer_id = ?, customer_name = ? WHERE customer_id = ?");
				try {
					if (firstArg == null) {
						statement.bindNull(1);
					} else {
						statement.bindText(1, firstArg);
					}
					if (secondArg == null) {
						statement.bindNull(2);
					} else {
						statement.bindText(2, secondArg);
					}
					if (thirdArg == null) {
						statement.bindNull(3);
					} else {
						statement.bindText(3, thirdArg);
					}
					// The UPDATE runs during step; the value returned comes from the same
					// connection while the statement is still open.
					statement.step();
					return n2.c0_2.A(connection);
				} finally {
					statement.close();
				}
			}
			case 2: {
				// Moves sale lines from one variant id to another; returns the number of changed rows
				SQLiteConnection connection = (SQLiteConnection) object;
				SQLiteStatement statement = connection.prepare("UPDATE sale_line SET variant_id = ?, product_id = ? WHERE variant_id = ?");
				try {
					if (firstArg == null) {
						statement.bindNull(1);
					} else {
						statement.bindText(1, firstArg);
					}
					if (secondArg == null) {
						statement.bindNull(2);
					} else {
						statement.bindText(2, secondArg);
					}
					// Unlike the first two arguments, the old variant id is bound without a null
					// branch, so this case expects it to be non-null.
					statement.bindText(3, thirdArg);
					statement.step();
					return n2.c0_2.A(connection);
				} finally {
					statement.close();
				}
			}
			// The newest open entry wins: with two matching rows created at 100 and 200, both with
			// a status other than DONE or CANCELLED, the row created at 200 is returned.
			default: {
				// Latest queued operation for an entity that is neither done nor cancelled
				SQLiteStatement statement = ((SQLiteConnection) object)
						.prepare("SELECT * FROM sync_queue WHERE entity_type = ? AND entity_id = ? AND op_type = ? AND status NOT IN ('DONE', 'CANCELLED') ORDER BY created_at DESC LIMIT 1");
				try {
					// The entity type and, further down, the op type are bound without a null
					// branch; only the entity id may be null.
					statement.bindText(1, firstArg);
					if (secondArg == null) {
						statement.bindNull(2);
					} else {
						statement.bindText(2, secondArg);
					}
					statement.bindText(3, thirdArg);
					int opIdIndex = s1.a0_2.B(statement, "op_id");
					int entityTypeIndex = s1.a0_2.B(statement, "entity_type");
					int entityIdIndex = s1.a0_2.B(statement, "entity_id");
					int opTypeIndex = s1.a0_2.B(statement, "op_type");
					int payloadIndex = s1.a0_2.B(statement, "payload");
					int dependsOnIndex = s1.a0_2.B(statement, "depends_on");
					int statusIndex = s1.a0_2.B(statement, "status");
					int retryCountIndex = s1.a0_2.B(statement, "retry_count");
					int nextAttemptAtIndex = s1.a0_2.B(statement, "next_attempt_at");
					int lastAttemptAtIndex = s1.a0_2.B(statement, "last_attempt_at");
					int errorCodeIndex = s1.a0_2.B(statement, "error_code");
					int errorMessageIndex = s1.a0_2.B(statement, "error_message");
					int serverRefIndex = s1.a0_2.B(statement, "server_ref");
					int createdAtIndex = s1.a0_2.B(statement, "created_at");
					int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
					SyncQueueRow row;
					if (statement.step()) {
						row = new SyncQueueRow();
						row.opId = statement.isNull(opIdIndex) ? null : statement.getText(opIdIndex);
						row.entityType = statement.isNull(entityTypeIndex) ? null : statement.getText(entityTypeIndex);
						row.entityId = statement.isNull(entityIdIndex) ? null : statement.getText(entityIdIndex);
						row.opType = statement.isNull(opTypeIndex) ? null : statement.getText(opTypeIndex);
						row.payload = statement.isNull(payloadIndex) ? null : statement.getText(payloadIndex);
						row.dependsOn = statement.isNull(dependsOnIndex) ? null : statement.getText(dependsOnIndex);
						row.status = statement.isNull(statusIndex) ? null : statement.getText(statusIndex);
						// retry_count is read as a long and narrowed to int.
						row.retryCount = (int) statement.getLong(retryCountIndex);
						row.nextAttemptAt = statement.getLong(nextAttemptAtIndex);
						row.lastAttemptAt = statement.getLong(lastAttemptAtIndex);
						row.errorCode = statement.isNull(errorCodeIndex) ? null : statement.getText(errorCodeIndex);
						row.errorMessage = statement.isNull(errorMessageIndex) ? null : statement.getText(errorMessageIndex);
						row.serverRef = statement.isNull(serverRefIndex) ? null : statement.getText(serverRefIndex);
						row.createdAt = statement.getLong(createdAtIndex);
						row.updatedAt = statement.getLong(updatedAtIndex);
					} else {
						row = null;
					}
					return row;
				} finally {
					statement.close();
				}
			}
		}
	}
}
