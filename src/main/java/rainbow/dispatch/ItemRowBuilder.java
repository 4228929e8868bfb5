/*
 * Builds one horizontally scrolling row of focusable item views from beans that carry pixel boxes
 * x0, y0, w0 and h0. measureBounds gives the row's bounding box, and createItem makes a view for
 * each bean with a positive size. buildRow gives each view an id from a per-gid start, then wires
 * D-pad focus: top-edge items point up to a cached id, bottom-edge items point down to
 * R.id.img_search, and neighbours found by FocusHelper override these. The row height is stored in
 * AppConfig.imageCache under the gid.
 */
package rainbow.dispatch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.listener.ViewEventListener;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.ui.BeanViewItem;
import rainbow.ui.IndexContentView;
import rainbow.ui.PlainFrameLayout;

public class ItemRowBuilder {
    public static View buildRow(Context mContext, ViewEventListener eventListener, ArrayList list, int index) {
        if (mContext == null || list == null || list.size() == 0) {
            return null;
        }
        String gid = ((InfoBase) list.get(0)).get("gid");
        // The first bean's gid keys the caches read below; a gid with no artistCache entry gets no
        // row.
        if (gid == null || !AppConfig.artistCache.containsKey(gid)) {
            return null;
        }
        int nFocusUp = AppConfig.artistCache.get(gid).intValue();
        HorizontalScrollView layout = new HorizontalScrollView(mContext);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setHorizontalScrollBarEnabled(false);
        // The scroll view and frame are not focusable, so D-pad focus lands only on the item
        // views.
        layout.setFocusable(false);
        layout.setFocusableInTouchMode(false);
        layout.setId(View.NO_ID);
        PlainFrameLayout frames = new PlainFrameLayout(mContext);
        frames.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        frames.setFocusable(false);
        frames.setFocusableInTouchMode(false);
        int nSize = list.size();
        int[] mSize = measureBounds(list);
        int minH = mSize[0];
        int maxH = mSize[1];
        int minW = mSize[2];
        int maxW = mSize[3];
        // Stores the bottom of the bounding box as the row height, scaled by both height factors
        // and truncated to int.
        AppConfig.imageCache.put(gid, Integer.valueOf((int) (maxH * com.config.AppConfig.heightScale * AppConfig.scale)));
        ArrayList mList = new ArrayList();
        mList.addAll(0, list);
        // Ids are consecutive from the gid's albumCache start, so start 500 with three beans gives
        // 500, 501 and 502. They are assigned by position before any view is made, so a bean
        // skipped by createItem still takes up its id.
        int nIdStart = AppConfig.albumCache.get(gid).intValue();
        HashMap map = new HashMap();
        for (int i = 0; i < nSize; i++) {
            map.put((InfoBase) mList.get(i), Integer.valueOf(nIdStart + i));
        }
        for (int i2 = 0; i2 < nSize; i2++) {
            InfoBase beanZero = (InfoBase) mList.get(i2);
            BeanViewItem bv = createItem(mContext, beanZero, index);
            if (bv != null) {
                bv.setId(((Integer) map.get(beanZero)).intValue());
                int l = beanZero.getInt("x0");
                int t = beanZero.getInt("y0");
                int w = beanZero.getInt("w0");
                int h = beanZero.getInt("h0");
                boolean flag1 = false;
                boolean flag2 = false;
                boolean flag3 = false;
                boolean flag4 = false;
                // sArray holds the directions to search for a neighbour, in the order up, down,
                // left, right; an entry is true only when the item is not on that side of the
                // bounding box. With beans (0,0,100,50) and (100,0,100,100) the box spans x 0 to
                // 200 and y 0 to 100, so the first bean is on the left and top edges and searches
                // only down and right.
                boolean[] sArray = new boolean[4];
                if (l == minW) {
                    flag1 = true;
                    sArray[2] = false;
                } else {
                    sArray[2] = true;
                }
                if (l + w == maxW) {
                    flag2 = true;
                    sArray[3] = false;
                } else {
                    sArray[3] = true;
                }
                if (minH == t) {
                    flag3 = true;
                    bv.setNextFocusUpId(nFocusUp);
                    sArray[0] = false;
                } else {
                    sArray[0] = true;
                }
                if (t + h == maxH) {
                    flag4 = true;
                    sArray[1] = false;
                    bv.setNextFocusDownId(R.id.img_search);
                } else {
                    sArray[1] = true;
                }
                // nurArray uses the same up, down, left, right order, and each neighbour found
                // replaces the focus target set above with that bean's id.
                InfoBase[] nurArray = FocusHelper.findNeighbors(list, beanZero, sArray);
                if (nurArray[0] != null) {
                    bv.setNextFocusUpId(((Integer) map.get(nurArray[0])).intValue());
                }
                if (nurArray[1] != null) {
                    bv.setNextFocusDownId(((Integer) map.get(nurArray[1])).intValue());
                }
                if (nurArray[2] != null) {
                    bv.setNextFocusLeftId(((Integer) map.get(nurArray[2])).intValue());
                }
                if (nurArray[3] != null) {
                    bv.setNextFocusRightId(((Integer) map.get(nurArray[3])).intValue());
                }
                bv.setFlags(flag1, flag2, flag3, flag4);
                AppConfig.updateListener(index, (IndexContentView) bv, 1);
                frames.addView(bv);
            }
        }
        // If every bean was skipped, no row is returned.
        if (frames.getChildCount() == 0) {
            return null;
        }
        layout.addView(frames);
        return layout;
    }

    private static BeanViewItem createItem(Context mContext, InfoBase info, int index) {
        // Beans with a zero or negative width or height get no view.
        if (info == null || info.getInt("w0") <= 0 || info.getInt("h0") <= 0) {
            return null;
        }
        IndexContentView imageItem = new IndexContentView(mContext);
        imageItem.bind(info, index);
        imageItem.setFocusable(true);
        imageItem.setClickable(true);
        imageItem.setFocusableInTouchMode(true);
        return imageItem;
    }

    /**
     * Returns the bounding box as {min y0, max y0+h0, min x0, max x0+w0}, so the H names hold
     * vertical values and the W names horizontal ones. The first bean seeds all four values, so an
     * empty list gives four zeros.
     */
    private static int[] measureBounds(ArrayList result) {
        int[] nBounds = new int[4];
        int nSize = result.size();
        int mMaxHeight = 0;
        int mMaxWidth = 0;
        int mMinHeight = 0;
        int mMinWidth = 0;
        for (int j = 0; j < nSize; j++) {
            InfoBase bean0 = (InfoBase) result.get(j);
            if (j == 0) {
                mMinWidth = bean0.getInt("x0");
                mMinHeight = bean0.getInt("y0");
                mMaxWidth = bean0.getInt("x0") + bean0.getInt("w0");
                mMaxHeight = bean0.getInt("y0") + bean0.getInt("h0");
            } else {
                if (bean0.getInt("x0") < mMinWidth) {
                    mMinWidth = bean0.getInt("x0");
                }
                if (bean0.getInt("y0") < mMinHeight) {
                    mMinHeight = bean0.getInt("y0");
                }
                if (bean0.getInt("x0") + bean0.getInt("w0") > mMaxWidth) {
                    mMaxWidth = bean0.getInt("x0") + bean0.getInt("w0");
                }
                if (bean0.getInt("y0") + bean0.getInt("h0") > mMaxHeight) {
                    mMaxHeight = bean0.getInt("y0") + bean0.getInt("h0");
                }
            }
        }
        nBounds[0] = mMinHeight;
        nBounds[1] = mMaxHeight;
        nBounds[2] = mMinWidth;
        nBounds[3] = mMaxWidth;
        return nBounds;
    }
}
