/*
 * Caches bitmaps decoded from resources or loaded from URLs, and tracks which views show each one,
 * so they can be refilled or released together. Three Hashtables hold the shared state: mapBitmap
 * maps a resource id or URL to its bitmap, mapDataView maps each view to what it last asked for,
 * and mapView maps that key to the views using it. setBitmap and setDrawable register the view,
 * then use a cached bitmap, decode a resource, or start an ImageExecutor load whose result returns
 * through addBitmap and reaches views through setDownloadBitmap. clearCache detaches and recycles
 * everything, while setImageData asks again for every registered view.
 */
package com.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.config.AppConfig;
import com.listener.BitmapListener;
import com.listener.ViewEventListener;
import com.velrelor.ImageExecutor;
import com.ui.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 图片资源统一管理
 *
 */
public class BitmapManage implements BitmapListener {

    /**
     * Keys are Integer resource ids or URL strings.
     */
    Hashtable mapBitmap = new Hashtable<Object, Bitmap>();

    /**
     * The value is an Integer resource id or a BeanImageBase; a later registration replaces the
     * view's earlier one.
     */
    Hashtable mapDataView = new Hashtable<View, Object>();

    /**
     * Keyed like mapBitmap (the URL for a BeanImageBase, otherwise the data itself); each list
     * holds a given view only once.
     */
    Hashtable mapView = new Hashtable<Object, ArrayList<View>>();

    /**
     * One options object shared by every decode; only inSampleSize changes between calls.
     */
    private BitmapFactory.Options options = null;

    ViewEventListener mInterfaceWindow = null;

    public BitmapManage(ViewEventListener mInterface) {

        this.mInterfaceWindow = mInterface;
    }

    private void addView(Object data, View view) {
        addView(data, view, 1);
    }

    /**
     * Status 1 registers the view; any other status only drops it from mapDataView and leaves it
     * in mapView lists. A new registration does not take the view out of its old key's list, so
     * setDownloadBitmap checks mapDataView to skip such views.
     */
    private synchronized void addView(Object data, View view, int addStatus) {
        boolean isContain = false;
        boolean isImage = false;
        if (addStatus == 1) {
            mapDataView.put(view, data);
            if (data instanceof BeanImageBase) {
                isImage = true;
                isContain = mapView.containsKey(((BeanImageBase) data)
                        .getImgUrl());
            } else
                isContain = mapView.containsKey(data);

            // Views are compared by identity, so registering the same view twice under one key
            // adds it once.
            if (isContain) {
                Iterator<View> iterator = (isImage ? ((ArrayList<View>) mapView
                        .get(((BeanImageBase) data).getImgUrl()))
                        : ((ArrayList<View>) mapView.get(data))).iterator();
                while (iterator.hasNext()) {
                    View listed = iterator.next();
                    if (listed == view)
                        return;
                }
                ArrayList<View> lstView = null;
                if (isImage)
                    lstView = ((ArrayList<View>) mapView
                            .get(((BeanImageBase) data).getImgUrl()));
                else
                    lstView = ((ArrayList<View>) mapView.get(data));

                lstView.add(view);

            } else {
                ArrayList<View> lstView = new ArrayList<View>();
                lstView.add(view);
                if (isImage)
                    mapView.put(((BeanImageBase) data).getImgUrl(), lstView);
                else
                    mapView.put(data, lstView);

            }

        } else if (mapDataView.containsKey(view))
            mapDataView.remove(view);

    }

    /**
     * Tries decoding with sample sizes 1 to 9, moving to the next one after a null result or
     * OutOfMemoryError; sample size 3 decodes at one third of the width and height. If all nine
     * fail it returns null and caches nothing, so the next call tries again.
     */
    private Bitmap getBitmap(BaseActivity activity, int resId) {
        Bitmap img = null;

        if (!mapBitmap.containsKey(resId)) {

            int sampleSize = 1;
            while (sampleSize < 10) {
                try {
                    img = null;
                    try {
                        InputStream is = activity.getResources().openRawResource(
                                resId);

                        if (is != null)
                            img = BitmapFactory.decodeStream(is, null,
                                    initOption(sampleSize));
                    } catch (Exception e) {
                    }
                    // Falls back to decodeResource when the raw stream fails or yields no bitmap.
                    if (img == null)
                        img = BitmapFactory.decodeResource(
                                activity.getResources(), resId,
                                initOption(sampleSize));

                    if (img != null) {

                        mapBitmap.put(resId, img);
                        return img;
                    }
                } catch (OutOfMemoryError er) {
                    AppConfig.outOfMemory = true;
                } finally {
                    sampleSize += 1;
                }
            }

        } else {
            return (Bitmap) mapBitmap.get(resId);

        }
        return null;
    }

    /**
     * Returns the cached bitmap, or null after starting an asynchronous load; the view stays empty
     * until setDownloadBitmap delivers the result.
     */
    private Bitmap getBitmap(BaseActivity activity, BeanImageBase data) {
        if (data == null || data.getImgUrl() == null)
            return null;
        Bitmap img = null;
        if (mapBitmap.containsKey(data.getImgUrl())) {
            img = (Bitmap) mapBitmap.get(data.getImgUrl());
        } else {
            ImageExecutor.loadImage(activity, data, activity.getHandler(), this);
        }
        return img;
    }

    /**
     * RGB_565 stores two bytes per pixel, half of ARGB_8888; the other flags are set once when the
     * object is created.
     */
    private BitmapFactory.Options initOption(int sampleSize) {

        if (options == null) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true; // 允许可清除
            options.inDither = true;
        }
        options.inSampleSize = sampleSize;

        return options;
    }

    @Override
    public synchronized void addBitmap(BeanImageBase data, Bitmap bitmap) {
        if (bitmap != null) {

            // Kept only while a window exists and is not closed. Otherwise it is recycled at once,
            // since the setters ignore bitmaps once the window is closed.
            if (mInterfaceWindow != null && !mInterfaceWindow.isClosed()) {
                mapBitmap.put(data.getImgUrl(), bitmap);
            } else if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * clearCache runs first so views are detached and bitmaps recycled before the maps are
     * emptied; this also empties mapDataView, which clearCache keeps.
     */
    public void clearAll() {
        clearCache();
        mapDataView.clear();
        mapBitmap.clear();
        mapView.clear();

    }

    /**
     * Detaches images from every registered view, recycles all cached bitmaps and empties the view
     * lists, but keeps mapDataView so setImageData can reload later.
     */
    public synchronized void clearCache() {

        Iterator<Map.Entry<Object, Bitmap>> iterator = null;

        Iterator<Map.Entry<View, Object>> iteratorView = mapDataView.entrySet()
                .iterator();
        Map.Entry<View, Object> entryView = null;
        View obj = null;
        while (iteratorView.hasNext()) {

            entryView = iteratorView.next();
            obj = entryView.getKey();
            // Views other than ImageView had their image set as a background, so the background is
            // cleared instead.
            if (obj instanceof ImageView) {
                ((ImageView) obj).setImageBitmap(null);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obj.setBackground(null);
                } else {
                    obj.setBackgroundDrawable(null);
                }
            }
        }

        // removing while iterating, so the iterator is taken again after each removal
        iterator = mapBitmap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Bitmap> entry = iterator.next();
            Bitmap bitmap = entry.getValue();
            mapBitmap.remove(entry.getKey());
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            iterator = mapBitmap.entrySet().iterator();
        }

        mapView.clear();
    }

    /**
     * Forgets only the view's current request; a later setImageData will not reload it.
     */
    public void removeView(View view) {
        addView(null, view, 2);
    }

    /**
     * Registers under an Integer key so that clearCache and setImageData find the view again.
     */
    public void setBitmap(ImageView imgView, BaseActivity activity, int resId) {

        // Works only while mInterfaceWindow is set and not closed.
        if ((mInterfaceWindow == null || (mInterfaceWindow != null && mInterfaceWindow
                .isClosed())) || imgView == null) {
            return;
        }
        addView(Integer.valueOf(resId), imgView);
        imgView.setImageBitmap(getBitmap(activity, resId));
    }

    public void setBitmap(ImageView imgView, BaseActivity activity,
                          BeanImageBase data) {
        if ((mInterfaceWindow == null || (mInterfaceWindow != null && mInterfaceWindow
                .isClosed())) || imgView == null) {
            return;
        }
        addView(data, imgView);
        imgView.setImageBitmap(getBitmap(activity, data));
    }

    public void setBitmap(ImageView imgView, BaseActivity activity, String url) {
        setBitmap(imgView, activity, new BeanImageBase(url));
    }

    /**
     * Pushes a downloaded bitmap to each view registered for its URL whose current request still
     * names that URL. It does nothing until addBitmap has cached the bitmap.
     */
    public void setDownloadBitmap(BeanImageBase data) {
        if ((mInterfaceWindow == null || (mInterfaceWindow != null && mInterfaceWindow
                .isClosed())) || data == null || data.getImgUrl() == null) {
            return;
        }

        if (mapView.containsKey(data.getImgUrl())) {

            if (mapBitmap.containsKey(data.getImgUrl())) {
                ArrayList<View> lst = (ArrayList<View>) mapView.get(data
                        .getImgUrl());
                Iterator<View> iterator = lst.iterator();
                View view = null;

                String url = null;
                while (iterator.hasNext()) {
                    view = iterator.next();

                    if (!mapDataView.containsKey(view))
                        continue;

                    if (mapDataView.get(view) instanceof BeanImageBase) {
                        url = ((BeanImageBase) mapDataView.get(view))
                                .getImgUrl();
                        if (url == null || !url.equals(data.getImgUrl()))
                            continue;
                        ((ImageView) view).setImageBitmap((Bitmap) mapBitmap
                                .get(url));

                    }
                }
            }
        }

    }

    /**
     * Builds a new BitmapDrawable on each call and uses setBackground from API 16 and
     * setBackgroundDrawable below that.
     */
    public void setDrawable(View mView, BaseActivity activity, int resId) {
        if ((mInterfaceWindow == null || (mInterfaceWindow != null && mInterfaceWindow
                .isClosed())) || mView == null) {
            return;
        }

        addView(Integer.valueOf(resId), mView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mView.setBackground(new BitmapDrawable(getBitmap(activity, resId)));
        else
            mView.setBackgroundDrawable(new BitmapDrawable(getBitmap(activity,
                    resId)));

    }

    /**
     * Replays every registration, so after clearCache each view is filled again: resources are
     * decoded again and URLs are loaded again. Entries for views other than ImageView are treated
     * as Integer resource ids.
     */
    public void setImageData(BaseActivity activity) {
        Iterator<Map.Entry<View, Object>> iterator = mapDataView.entrySet()
                .iterator();
        View view = null;
        Object data = null;
        Map.Entry<View, Object> entry = null;
        while (iterator.hasNext()) {
            entry = iterator.next();

            view = entry.getKey();
            data = entry.getValue();

            if (view instanceof ImageView) {
                if (data instanceof BeanImageBase) {
                    setBitmap((ImageView) view, activity,
                            (BeanImageBase) data);
                } else if (data instanceof Integer) {
                    setBitmap((ImageView) view, activity, ((Integer) data).intValue());
                }
            } else
                setDrawable(view, activity, (Integer) data);
        }
    }
}
