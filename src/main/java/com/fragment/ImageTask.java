/*
 * Base for page fragments. It forwards view events to its host activity when that activity is a
 * BaseActivity, and reports itself closed when it has no such host.
 */
package com.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.listener.ViewEventListener;
import com.ui.BaseActivity;

/**
 * 页面碎片的基类。视图事件（焦点图片）交给所在的活动处理。
 */
public class ImageTask extends Fragment implements ViewEventListener {

	@Override
	public void onViewEvent(View view, int eventCode) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).onViewEvent(view, eventCode);
		}
	}

	/**
	 * 与 BaseActivity.isClosed 相同的含义：没有活动或活动已销毁时为true。
	 */
	@Override
	public boolean isClosed() {
		// Being detached, or hosted by another kind of activity, also counts as closed.
		return !(getActivity() instanceof BaseActivity)
				|| ((BaseActivity) getActivity()).isClosed();
	}
}
