package io.beansmile.vmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a child's layout into a container, creates its binding, attaches it, and ties its life
 * to the parent, which destroys it with itself.
 */
public final class VModelBinder {

    private VModelBinder() {
    }

    /**
     * Appends the child's view to the container. A null child is ignored.
     */
    public static void bind(ViewGroup container, BaseViewModel<?> parent, BaseViewModel<?> child) {
        if (child == null) {
            return;
        }
        View root = LayoutInflater.from(container.getContext()).inflate(child.getItemLayoutId(), container, false);
        root.setTag(child);
        container.addView(root);
        if (parent != null) {
            parent.addChild(child);
        }
        child.attach(container.getContext(), root);
    }

    /**
     * Replaces the container's views, and destroys the models that were bound there, with the
     * child alone.
     */
    public static void bindSingle(ViewGroup container, BaseViewModel<?> parent, BaseViewModel<?> child) {
        for (int i = 0; i < container.getChildCount(); i++) {
            Object old = container.getChildAt(i).getTag();
            if (old instanceof BaseViewModel) {
                if (parent != null) {
                    parent.removeChild((BaseViewModel<?>) old);
                }
                ((BaseViewModel<?>) old).onDestroy();
            }
        }
        container.removeAllViews();
        bind(container, parent, child);
    }
}
