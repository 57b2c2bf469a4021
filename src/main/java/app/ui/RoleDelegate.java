/*
 * Sets a view's accessibility role description and actions whenever its node info is initialized.
 * The three constructors all lead to the list form: a single action is wrapped in a one-element
 * list, and a label string becomes a click action with that label. During initialization the class
 * name is blanked and the role description is applied when it is not null. Each labelled action is
 * then added to the node.
 */
package app.ui;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class RoleDelegate extends AccessibilityDelegateCompat {

    /**
     * May be null, in which case the node keeps whatever role description it already had.
     */
    private final CharSequence roleDescription;
    private final List<AccessibilityNodeInfoCompat.AccessibilityActionCompat> actions;

    public RoleDelegate(CharSequence roleDescription, List<? extends AccessibilityNodeInfoCompat.AccessibilityActionCompat> actions) {
        super();
        this.roleDescription = roleDescription;
        // The caller's list is kept as given, not copied, so changes to it show on the next
        // initialization.
        this.actions = (List<AccessibilityNodeInfoCompat.AccessibilityActionCompat>) actions;
    }

    public RoleDelegate(CharSequence roleDescription, AccessibilityNodeInfoCompat.AccessibilityActionCompat action) {
        this(roleDescription, singleAction(action));
    }

    public RoleDelegate(CharSequence roleDescription, String label) {
        // Gives the standard click action a custom spoken label.
        this(roleDescription, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, label));
    }

    // Checks the action before wrapping it in a one-element list for the main constructor.
    private static List<AccessibilityNodeInfoCompat.AccessibilityActionCompat> singleAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat action) {
        Intrinsics.checkNotNullParameter(action, "");
        return CollectionsKt.listOf(action);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        Intrinsics.checkNotNullParameter(host, "");
        Intrinsics.checkNotNullParameter(info, "");
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Overwrites the class name that super set, leaving an empty string.
        info.setClassName("");

        CharSequence localCharSequence = this.roleDescription;
        if (localCharSequence != null) {
            info.setRoleDescription(localCharSequence);
        }

        // A null list skips all action handling and leaves the node's actions as super set them.
        List<AccessibilityNodeInfoCompat.AccessibilityActionCompat> actions = this.actions;
        if (actions != null) {
            Iterator iterator = actions.iterator();
            while (iterator.hasNext()) {
                AccessibilityNodeInfoCompat.AccessibilityActionCompat actionCompat = (AccessibilityNodeInfoCompat.AccessibilityActionCompat) iterator.next();
                // Stays null unless the action was added, which lets the following check detect an
                // unlabelled action.
                Unit localUnit = null;
                CharSequence label = actionCompat.getLabel();
                if (label != null) {
                    Intrinsics.checkNotNullExpressionValue(label, "");
                    info.addAction(actionCompat);
                    localUnit = Unit.INSTANCE;
                }
                // An action without a label makes the node non-clickable.
                if (localUnit == null) {
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }
            }
        }
    }

}
