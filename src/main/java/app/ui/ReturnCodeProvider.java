/*
 * Supplies the ReturnCode whose level and formatted value a silent report carries.
 */
package app.ui;

public interface  ReturnCodeProvider {

    ReturnCode returnCode();

}
