/*
 * Lets an animator fade all direct children of a view group together: set writes one alpha to
 * every current child and stores it as a view tag, and get reads that tag back.
 */
package app.anim;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup toolbar) {
        Object tag = toolbar.getTag(R.id.mtrl_internal_children_alpha_tag);
        if (tag != null) {
            return (Float) tag;
        }

        // A view group that set has never been called on reports fully opaque.
        return 1.0f;
    }

    @Override
    public void set(ViewGroup toolbar, Float alpha) {
        float alphaValue = alpha;
        toolbar.setTag(R.id.mtrl_internal_children_alpha_tag, alphaValue);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).setAlpha(alphaValue);
        }
    }
}
