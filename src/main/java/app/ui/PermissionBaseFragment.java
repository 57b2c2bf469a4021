/*
 * Declares an empty abstract fragment that only inherits AbstractClickPolicyFragment's behavior.
 */
package app.ui;

public abstract class PermissionBaseFragment extends AbstractClickPolicyFragment {



}
