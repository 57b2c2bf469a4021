/*
 * Declares no members of its own, so it is a BlockingDialog under another name.
 */
package app.ui;

public interface AttachListener extends BlockingDialog {
}
