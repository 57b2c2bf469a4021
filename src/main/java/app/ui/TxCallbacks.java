/*
 * Callback pair that receives the BaseDialog host on attach and on detach.
 */
package app.ui;

public interface TxCallbacks {

    void onAttach(BaseDialog host);

    void onDetach(BaseDialog host);
}
