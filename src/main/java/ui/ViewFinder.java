/*
 * Depth-first search that checks a view before its children, and children in index order, so the
 * first match in that order wins.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

/** Finds the first view of a type in a view tree. */
public final class ViewFinder {
    private ViewFinder() {}

    /**
     * isInstance also matches subclasses; a null root or no match gives null.
     */
    public static View findView(View root, Class<?> type) {
        if (root == null) return null;
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
