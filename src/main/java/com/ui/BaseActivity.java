/*
 * Full-screen FragmentActivity base that wires message handling, image loading and fragment
 * switching for its subclasses. A MessageHandler bound to this activity passes each Message to
 * onMessage, which sends type 103 messages to every registered BitmapManage so downloaded images
 * reach their views. Fragment replacement goes through showPageWithAnim, which the busy flag
 * guards so overlapping switches are dropped, and which is refused after onStop sets stopped. The
 * activity's own BitmapManage is registered in onCreate, loads image data in onStart, clears its
 * cache in onStop and clears everything in onDestroy.
 */
package com.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.beans.BeanImageBase;
import com.beans.BeanMsg;
import com.beans.BitmapManage;
import com.fragment.ImageTask;
import com.listener.LoadResultListener;
import com.util.ScreenInitializer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 活动基类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,View.OnFocusChangeListener,LoadResultListener {
	/**
	 * Set in onRestart and never reset here.
	 */
	protected boolean restarted = false; //记录Activity是否重启了
	/**
	 * True from onStart until onStop.
	 */
	public boolean visible = false;//记录Activity是否可见
	private FragmentTransaction fragmentTransaction = null; //碎片事务
	private FragmentManager fragmentManager = null;
	/**
	 * Built by the field initializer with no Looper argument, so it binds to the Looper of the
	 * thread that constructs the activity.
	 */
	public MessageHandler handler = new MessageHandler(this);//处理消息的对象实例
	// Request threads add managers while the main thread hands them downloaded images.
	CopyOnWriteArrayList bitmapManages = new CopyOnWriteArrayList();//记录加载图片的管理对象类
	public boolean enabled = true;
	/**
	 * Set in onStop and cleared in onStart; while set, showPageWithAnim does nothing.
	 */
	private boolean stopped = false;//用于控制离开Activity
	/**
	 * Held while a page switch runs. tryLock() sets it, showPageWithAnim clears it after commit, and
	 * releaseLock clears it from outside.
	 */
	private boolean busy = false;//用于控制Activity的加锁

	/**
	 * Reported by isClosed; onDestroy sets it before calling super.
	 */
	boolean destroyed = false;

	BitmapManage bitmapManager = new BitmapManage(this);

	/**
	 * Last hide posted by timeHideInputMethod, kept so it can be cancelled.
	 */
	Runnable hideTask = null;

	/**
	 * 重新获取碎片管理器并开启新的事务
	 */
	private void newTransaction() {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	}
	
	/**
	 * 控制Activity的加锁
	 */
	private synchronized boolean tryLock(){
		// Test-and-set under the instance lock: returns true and sets busy only when busy was
		// clear.
		boolean isOk = true;
		if(!busy){
			busy = true;
		}
		else{
			isOk = false;
		}
		
		return isOk;
	}

	/**
	 * 显示带有产生碎片的效果和tag
	 */
	public synchronized void showFragmentWithAnim(DialogFragment fragment,
			Integer beginAnim, Integer endAnim, String tag) {
		// Each call starts a fresh transaction, which show commits itself. Any exception is
		// printed and swallowed, so the caller gets no signal.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();

		try {
			if (beginAnim != null && endAnim != null) {
				fragmentTransaction
						.setCustomAnimations(beginAnim.intValue(), endAnim.intValue());
			}

			fragment.show(fragmentTransaction, tag);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * 显示带有tag的碎片
	 */
	public void showFragment(DialogFragment fragment,String tag){
		showFragmentWithAnim(fragment, null, null, tag);
	}
	
	/**
	 * 根据id来设置图片资源
	 */
	@Override
	public void onViewEvent(View view,int imgId){
		bitmapManager.setBitmap((ImageView)view, this, imgId);
	}
	
	/**
	 * 根据imgUrl来设置图片
	 */
	public void loadImageUrl(View view,String imgUrl){	
		bitmapManager.setBitmap((ImageView)view, this, imgUrl);
	}
	
	/**
	 * 分发图片的下载
	 */
	public void dispatchDownloadBitmap(BeanImageBase beanImageBase) {
		if(beanImageBase != null && bitmapManages != null){
			// The copy-on-write list iterates over a snapshot, so a manager added during dispatch
			// is not visited this round and no ConcurrentModificationException occurs.
			for (Iterator iterator = bitmapManages.iterator(); iterator.hasNext();) {
				BitmapManage bitmapManage = (BitmapManage) iterator.next();
				bitmapManage.setDownloadBitmap(beanImageBase);
			}
		}
	}
	
	/**
	 * 添加图片加载的对象
	 */
	public void addBitmapManage(BitmapManage bitmapManage){
		bitmapManages.add(bitmapManage);
	}
	
	@Override
	public void onResult(ImageTask imageTask, int code) {
		showPageWithAnim(imageTask, code, null, null);
	}

	/**
	 * 切换碎片并带有动画效果
	 */
	public synchronized void showPageWithAnim(ImageTask fragment, int code,
			Integer startInAnim, Integer startOutAnim) {
		if (fragment == null || stopped) {
			return;
		}
		
		// A switch requested while another holds the flag is dropped, not queued.
		if(!tryLock()) return;
			
		newTransaction();

		if (startInAnim != null && startOutAnim != null) {
			fragmentTransaction.setCustomAnimations(startInAnim.intValue(), startOutAnim.intValue());
		}
		
		// code is the id of the container view whose fragment is replaced.
		fragmentTransaction.replace(code, fragment);
        

		// commit only schedules the replace, so clearing busy right after means the flag covers
		// building the transaction, not its execution.
		fragmentTransaction.commit();
		busy = false;
	}

	/**
	 * 消息的接收处，处理图片下载的消息
	 */
	@Override
	public boolean onMessage(Message msg) {
		if(msg != null && msg.getData() != null){
			// The BeanMsg is looked up under its class name as the key; only type 103 is handled
			// and returns true, and everything else returns false.
			BeanMsg mBeanMsg = (BeanMsg) msg.getData().getSerializable(BeanMsg.class.getName());
			if(mBeanMsg != null){
				switch (mBeanMsg.getMsgType()) {
				case 103:
					dispatchDownloadBitmap(mBeanMsg.getmBeanImageBase());
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}
	

	/**
	 * 键盘事件监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Not synchronized, so it can clear busy while another thread is inside showPageWithAnim.
	 */
	public void releaseLock(){
		busy = false;
	}
	
	/**
	 * 加载图片数据
	 */
	public void loadImageData(){
		bitmapManager.setImageData(this);
	}
	
	/**
	 * 获取发送消息的对象
	 */
	public Handler getHandler(){
		return handler;
	}

	/**
	 * 隐藏指定View的软键盘
	 */
	public void hideInputMethod(View view) {
		if (view != null && view.getApplicationWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 隐藏当前焦点View的软键盘
	 */
	public void hideCurrentInputMethod() {
		if (getCurrentFocus() != null && getCurrentFocus().getApplicationWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 空方法，供子类重写
	 */
	public void play(){};
	
	/**
	 * 空方法，供子类重写
	 */
	public void pause(){};
	
	/**
	 * 空方法，供子类重写
	 */
	public void onPageLoad(){};
	
	@Override
	public boolean isClosed(){
		return destroyed;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before content is set, so subclasses should call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Registering its own manager lets dispatchDownloadBitmap reach this activity's image
		// views.
		addBitmapManage(bitmapManager);
		
		ScreenInitializer.initScreen(this);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
		bitmapManager.clearAll();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		restarted = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		visible = true;
		// Image data is reloaded on every start, including after a restart.
		loadImageData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		visible = false;
		stopped = true;
		if(hideTask != null){
			// Cancels a pending keyboard hide so it does not run after the activity stops.
			handler.removeCallbacks(hideTask);
		}

		bitmapManager.clearCache();
	}

	public void removeView(View view){
		bitmapManager.removeView(view);
	}
	
	/**
	 * 显示软键盘
	 */
	public void showInput(View view){
		if(view != null){
			// The focused view's keyboard is hidden first, then the given view's is forced open.
			hideCurrentInputMethod();
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 延迟10毫秒隐藏软键盘
	 */
	public void timeHideInputMethod(View view) {
		// The hide runs on this handler's thread 10 ms later, not on a new thread.
		// The previous pending hide is replaced, and the new one is kept so onStop can remove it.
		if(hideTask != null){
			handler.removeCallbacks(hideTask);
		}
		hideTask = new HideInputThread(this,view);
		handler.postDelayed(hideTask, 10);
	}

}
