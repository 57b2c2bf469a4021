/*
 * Serializable description of a permission request: a name, a required type, a launch type, a
 * permission group, the Android permission strings to ask for and free-form metadata. The group's
 * label, description and icon are looked up through PackageManager on each call, and each lookup
 * logs the error and returns null when the system does not know the group name.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionInfo implements Serializable {
    public static final String ALREADY_ASKED_PERMISSION = "com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION";
    /**
     * The four type constants overlap, 1 for both IMPLICIT and MANDATORY and 2 for both EXPLICIT
     * and OPTIONNAL, so a stored int can only be read together with the field it is kept in.
     */
    public static final int EXPLICIT = 2;
    public static final int IMPLICIT = 1;
    public static final int MANDATORY = 1;
    public static final String NEEDED_PERMISSION = "com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION";
    public static final int OPTIONNAL = 2;
    public static final String ORIGINAL_INTENT = "com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT";
    public static final String ORIGINAL_OPTIONS = "com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS";
    private final Serializable metaData;
    private final String permissionGroup;
    private final int permissionLaunchType;
    private final String permissionName;
    private final ArrayList<String> permissions;
    private final int permissionRequiredType;

    /**
     * Keeps the caller's list itself, so later changes to that list show through getPermissions.
     */
    public PermissionInfo(String permissionName, int permissionRequiredType, int permissionLaunchType, String permissionGroup, ArrayList<String> permissions, Serializable metaData) {
        this.permissionName = permissionName;
        this.permissionRequiredType = permissionRequiredType;
        this.permissionLaunchType = permissionLaunchType;
        this.metaData = metaData;
        this.permissionGroup = permissionGroup;
        this.permissions = permissions;
    }

    /**
     * Copies the array into a new ArrayList, so the instance does not follow later changes to the
     * array.
     */
    public PermissionInfo(String permissionName, int permissionRequiredType, int permissionLaunchType, String permissionGroup, String[] permissions, Serializable metaData) {
        this.permissionName = permissionName;
        this.permissionRequiredType = permissionRequiredType;
        this.permissionLaunchType = permissionLaunchType;
        this.metaData = metaData;
        this.permissionGroup = permissionGroup;
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public String getPermissionName() {
        return this.permissionName;
    }

    public int getPermissionLaunchType() {
        return this.permissionLaunchType;
    }

    public ArrayList<String> getPermissions() {
        return this.permissions;
    }

    @Override
    public String toString() {
        return "EIPermission: " + getPermissionName();
    }

    /**
     * Flags 0 asks for no extra group data; a group name unknown to the system yields a logged
     * error and null.
     */
    public CharSequence getPermissionGroupLabel(PackageManager pm) {
        try {
            return pm.getPermissionGroupInfo(this.permissionGroup, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            AnimUtils.logError(e);
            return null;
        }
    }

    public CharSequence getPermissionGroupDescription(PackageManager pm) {
        try {
            return pm.getPermissionGroupInfo(this.permissionGroup, 0).loadDescription(pm);
        } catch (PackageManager.NameNotFoundException e) {
            AnimUtils.logError(e);
            return null;
        }
    }

    public Drawable getPermissionIcon(PackageManager pm) {
        try {
            return pm.getPermissionGroupInfo(this.permissionGroup, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            AnimUtils.logError(e);
            return null;
        }
    }

    /**
     * Returned as Object although stored as Serializable.
     */
    public Object getMetaData() {
        return this.metaData;
    }

    public int getPermissionRequiredType() {
        return this.permissionRequiredType;
    }

    public String getPermissionGroup() {
        return this.permissionGroup;
    }
}
