/*
 * Callback that receives the `Transaction` of a tapped sale row.
 */
package app.sales;

import model.Transaction;

public interface SaleClickListener {
    void onSaleClick(Transaction sale);
}
