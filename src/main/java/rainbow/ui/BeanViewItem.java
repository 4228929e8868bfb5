/*
 * Positions one item view inside a parent FrameLayout. bind reads the item's x0, y0, w0 and h0
 * values and scales them by the global factors to get margins and size. It also keeps the item's
 * gid and index and installs a click listener for the item; setFlags stores the edge flags.
 */
package rainbow.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.ui.BaseActivity;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.listener.InfoActionClickListener;

public class BeanViewItem extends FrameLayout {
	private String gid;

	InfoBase beanViewInfo = null;
	boolean onTopEdge = false;
	boolean onLeftEdge = false;
	boolean onBottomEdge = false;
	boolean onRightEdge = false;

	public BeanViewItem(Context context) {
		super(context);
	}

	int index = 0;

	public void bind(InfoBase beanViewInfo, int index) {
		this.beanViewInfo = beanViewInfo;
		this.index = index;
		gid = beanViewInfo.get("gid");
		// Size is the scaled w0 plus three terms, each doubled: sortMode, itemLimit, and the
		// rounded widthScale times fontSize. Example with w0 100, scale 1, widthScale 1.5,
		// sortMode 2, itemLimit 3 and fontSize 10: 150 + 4 + 6 + 30 = 190.
		int wdWidth = (int) (beanViewInfo.getInt("w0") * AppConfig.scale * com.config.AppConfig.widthScale)
				+ AppConfig.sortMode * 2
				+ AppConfig.itemLimit
				* 2
				+ Math.round(com.config.AppConfig.widthScale
						* AppConfig.fontSize) * 2;
		int wdHeight = (int) (beanViewInfo.getInt("h0") * AppConfig.scale * com.config.AppConfig.heightScale)
				+ AppConfig.sortMode
				* 2
				+ AppConfig.itemLimit
				* 2
				+ Math.round(com.config.AppConfig.widthScale
						* AppConfig.fontSize) * 2;

		int wdLeftMargin = (int) (beanViewInfo.getInt("x0") * AppConfig.scale * com.config.AppConfig.widthScale);
		int wdTopMargin = (int) (beanViewInfo.getInt("y0") * AppConfig.scale * com.config.AppConfig.heightScale);
		LayoutParams windowParams = new LayoutParams(wdWidth, wdHeight);
		// A negative margin is skipped, so that side keeps the default margin of 0.
		if (wdLeftMargin >= 0) {
			windowParams.leftMargin = wdLeftMargin;
		}
		if (wdTopMargin >= 0) {
			windowParams.topMargin = wdTopMargin;
		}
		setLayoutParams(windowParams);
		setOnClickListener(new InfoActionClickListener(
				(BaseActivity) getContext(), beanViewInfo));
	}

	public void setFlags(boolean onLeftEdge, boolean onRightEdge,
			boolean onTopEdge, boolean onBottomEdge) {
		this.onLeftEdge = onLeftEdge;
		this.onRightEdge = onRightEdge;
		this.onTopEdge = onTopEdge;
		this.onBottomEdge = onBottomEdge;
	}

	public String getGid() {
		return gid;
	}

	public InfoBase getmBeanViewInfo() {
		return beanViewInfo;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
