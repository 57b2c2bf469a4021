/*
 * Groups PermissionInfo entries with a start and end index; the list is stored as given and the
 * indexes are not checked.
 */
package app.ui;

import java.util.ArrayList;

public class SectionInfo {
    public final int endIndex;
    public final ArrayList<PermissionInfo> permissions;
    public final int startIndex;

    public SectionInfo(int startIndex, int endIndex, ArrayList<PermissionInfo> permissions) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.permissions = permissions;
    }
}
