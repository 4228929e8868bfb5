/*
 * Hides or finds children of a ViewGroup by the Integer stored under the R.id.tag_index view tag,
 * passing over untagged children. Hiding sets children whose tag index is at or above a cut-off to
 * GONE. A child that holds focus itself or in a descendant stays visible, and the method then
 * returns true so the caller knows hiding was incomplete. The two hiding methods lock on the
 * class.
 */
package rainbow.dispatch;

import android.view.View;
import android.view.ViewGroup;

import com.quavimex.epgletv.activity.R;

import rainbow.ui.PosterItemView;

public class FocusUtils {
    public static synchronized boolean hideFromIndex(ViewGroup mContainer, int selected) {
        boolean z = false;
        int childCount = mContainer.getChildCount();
        // With no more children than the cut-off, nothing is hidden and false is returned; for
        // example, 3 children with selected 3.
        if (childCount <= selected) {
            z = false;
        } else {
            int i = 0;
            while (true) {
                if (i >= childCount) {
                    break;
                }
                // A tag that is not an Integer makes Class.cast throw ClassCastException.
                if (mContainer.getChildAt(i).getTag(R.id.tag_index) != null && Integer.class.cast(mContainer.getChildAt(i).getTag(R.id.tag_index)).intValue() >= selected) {
                    if (mContainer.getChildAt(i).isFocused() || mContainer.getChildAt(i).findFocus() != null) {
                        z = true;
                    } else {
                        mContainer.getChildAt(i).setVisibility(View.GONE);
                        if (mContainer.getChildAt(i) instanceof PosterItemView) {
                            ((PosterItemView) mContainer.getChildAt(i)).setVisibility(View.GONE);
                        }
                    }
                }
                i++;
            }
        }
        return z;
    }

    public static synchronized boolean moveFocus(ViewGroup mContainer, int selected, int mFocusDirection) {
        boolean z = false;
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mContainer.getChildAt(i).getTag(R.id.tag_index) != null) {
                int index = Integer.class.cast(mContainer.getChildAt(i).getTag(R.id.tag_index)).intValue();
                // Children at or above selected are hidden as in hideFromIndex, but without the
                // child-count guard. Children below it can take focus: direction 1 focuses the one
                // tagged 0, direction 2 the one tagged childCount - 1. With 5 children tagged 0 to
                // 4 and selected 5, direction 2 focuses the child tagged 4; with selected 3 that
                // child falls in the hiding branch and gets no focus request.
                if (index >= selected) {
                    if (mContainer.getChildAt(i).isFocused() || mContainer.getChildAt(i).findFocus() != null) {
                        z = true;
                    } else {
                        mContainer.getChildAt(i).setVisibility(View.GONE);
                    }
                } else if (mFocusDirection == 1) {
                    if (index == 0) {
                        mContainer.getChildAt(i).requestFocus();
                    }
                } else if (mFocusDirection == 2 && index == count - 1) {
                    mContainer.getChildAt(i).requestFocus();
                }
            }
        }
        return z;
    }

    public static View findChildByIndex(ViewGroup mContainer, int selected) {
        int childCount = mContainer.getChildCount();
        int i = 0;
        while (true) {
            if (i >= childCount) {
                return null;
            }
            // Returns the first child in child order whose tag equals selected, or null when none
            // does.
            if (mContainer.getChildAt(i) == null || mContainer.getChildAt(i).getTag(R.id.tag_index) == null || Integer.class.cast(mContainer.getChildAt(i).getTag(R.id.tag_index)).intValue() != selected) {
                i++;
            } else {
                return mContainer.getChildAt(i);
            }
        }
    }
}
