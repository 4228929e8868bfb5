/*
 * Base for dialog fragments: a subclass fills rootView in createView, and onCreateView returns it.
 * Images go through a BitmapManage that is registered with the host BaseActivity on attach and
 * cleared on destroy. showing is true from onStart until onDestroyView, and destroyed, set in
 * onDestroy, answers isClosed.
 */
package com.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beans.BitmapManage;
import com.listener.ViewEventListener;
import com.ui.BaseActivity;

/**
 * 对话框碎片基类
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener,
		View.OnFocusChangeListener, ViewEventListener {
	/** 对话框的内容布局，由createView填充 */
	protected View rootView = null;
	/** 对话框是否显示中：onStart置为true，onDestroyView置为false */
	public boolean showing = false;
	/**
	 * Set once in onDestroy and never reset.
	 */
	boolean destroyed = false;
	BitmapManage bitmapManager = new BitmapManage(this);

	/**
	 * 空方法，供子类重写，填充rootView
	 */
	public void createView() {
	}

	/**
	 * 根据id来设置图片资源
	 */
	@Override
	public void onViewEvent(View view, int imgId) {
		bitmapManager.setBitmap((ImageView) view, (BaseActivity) getActivity(), imgId);
	}

	/**
	 * 根据imgUrl来设置图片，下载完成的图片由活动分发回来
	 */
	public void loadImage(ImageView view, String imgUrl) {
		bitmapManager.setBitmap(view, (BaseActivity) getActivity(), imgUrl);
	}

	@Override
	public boolean isClosed() {
		return destroyed;
	}

	/**
	 * 关闭对话框，活动已保存状态时也可以关闭
	 */
	public void dismissAllowingStateLoss() {
		if (isAdded()) {
			// Allowing state loss lets the removal go through after the activity has saved its
			// state. The isAdded check skips a fragment that is not in a manager.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity hands downloaded images to every registered manager.
		((BaseActivity) activity).addBitmapManage(bitmapManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If a subclass does not override createView, rootView stays null and the dialog has no
		// content view.
		createView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		showing = true;
	}

	@Override
	public void onDestroyView() {
		showing = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Set before the superclass teardown and the clearing of images, so isClosed already
		// reports true while they run.
		destroyed = true;
		super.onDestroy();
		bitmapManager.clearAll();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {

	}
}
