/*
 * Single-method callback that receives a BaseDialog.
 */
package app.ui;

public interface TxConsumer {

    void accept(BaseDialog b);
}
