/*
 * Builds a phone-number entry screen from a list of BeanView descriptions behind the "data" URL in
 * the intent, whose reply goes to a PhoneCallback. populateViews turns entries 0 to 3 into the
 * background, the delete button, the input and the iwant button, with an optional entry 5 as hint
 * text, and entry 4 is handed to SearchTask. Pressing iwant checks the typed text against a number
 * pattern: a match starts a PhoneCheckRunnable thread, and anything else starts a search task.
 * showResult then switches the screen to a result state that shows the number, hides both buttons
 * and moves focus to the help back button.
 */
package com.quavimex.epgletv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beans.BeanImageBase;
import com.beans.BeanView;
import com.fenvonix.request.PageCallback;
import com.fenvonix.request.PageRequest;
import com.fenvonix.task.SearchTask;
import com.fenvonix.util.UrlResolver;
import com.util.FocusHelper;
import com.util.StringUtil;
import com.velrelor.ImageExecutor;
import com.view.ButtonBase;
import com.view.FrameLayoutBase;
import com.view.ImageViewBase;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityPhone extends BaseActivity implements View.OnClickListener {

	private ImageViewBase cancelButton;
	private ImageViewBase iwantButton;
	private ImageViewBase backgroundView;
	private TextView hintText;
	private Button helpBackButton;
	Handler handler;
	EditText phoneInput;
	ImageView backgroundImage;
	FrameLayoutBase contentFrame;
	/**
	 * Holds the text that was in the input when iwant was last pressed.
	 */
	String phoneNumber = "";
	/**
	 * Kept so a new task starts only when no earlier one is still running.
	 */
	SearchTask searchTask = null;
	ArrayList<BeanView> beanList = null;
	PageCallback pageCallback;

	private void initHandler(Context context) {
		handler = new PhoneHandler(this);
	}

	private void requestData(String key, int ftyp) {
		startTask(key, ftyp);
	}

	void populateViews(boolean imgLoaded) {
		// Builds nothing while beanList is null or has fewer than five entries, since entries 0 to
		// 3 are read here and entry 4 by startTask; a sixth entry adds hint text, hidden until
		// showResult.
		if (beanList == null)
			return;
		int bl = beanList.size();
		if (bl < 5) {
			return;
		}
		backgroundView = (ImageViewBase) FocusHelper.createView(MyApplication.appContext,
				beanList.get(0));
		cancelButton = (ImageViewBase) FocusHelper.createView(MyApplication.appContext,
				beanList.get(2));
		iwantButton = (ImageViewBase) FocusHelper.createView(MyApplication.appContext,
				beanList.get(3));
		if (bl > 5) {
			hintText = (TextView) FocusHelper.createView(MyApplication.appContext,
					beanList.get(5));
			hintText.setVisibility(View.GONE);
		}
		// Fixed ids let onClick tell the two generated buttons apart.
		cancelButton.setId(R.id.phone_btn_cancel);
		iwantButton.setId(R.id.phone_btn_iwant);
		cancelButton.setOnClickListener(this);
		iwantButton.setOnClickListener(this);
		cancelButton.setFocusScale(5, 5);
		iwantButton.setFocusScale(5, 5);
		cancelButton.setOnFocusChangeListener(this);
		iwantButton.setOnFocusChangeListener(this);
		phoneInput = (EditText) FocusHelper.createView(this,
				beanList.get(1));
		phoneInput.setBackgroundResource(android.R.drawable.editbox_background);
		// The left padding of 20 is multiplied by the width scale; for example, a scale of 1.5
		// gives 30 pixels.
		phoneInput.setPadding((int) (20 * com.config.AppConfig.widthScale), 0, 0, 0);
		// Button images load only when imgLoaded is true, while the background always loads and
		// falls back to pic_activity_default_bg.
		if (imgLoaded) {
			loadImageUrl(cancelButton, UrlResolver.resolve(
					beanList.get(2).getImgUrl()));
			loadImageUrl(iwantButton, UrlResolver.resolve(
					beanList.get(3).getImgUrl()));
		}
		loadImageWithDefault(backgroundView,
				UrlResolver.resolve(beanList.get(0).getImgUrl()), R.drawable.pic_activity_default_bg);
		// The order of adding sets stacking: the background goes first so that the input, buttons
		// and hint are drawn above it.
		contentFrame.addView(backgroundView);
		contentFrame.addView(phoneInput);
		contentFrame.addView(cancelButton);
		contentFrame.addView(iwantButton);
		if (hintText != null) {
			contentFrame.addView(hintText);
		}
	}

	private void startTask(String key, int ftyp) {

		// A second press while the task is still running is ignored.
		if (searchTask == null || !searchTask.running) {
			searchTask = new SearchTask(beanList
					.get(4), key, ftyp);
			searchTask.setDismissible(false);
			executeTask(searchTask, BeanImageBase.class
					.getName());
		}
	}

	private void findViews() {

		contentFrame = (FrameLayoutBase) findViewById(R.id.frame_content);
		helpBackButton = (ButtonBase) findViewById(R.id.btn_help_back);
		backgroundImage = (ImageView) findViewById(R.id.iv_activity_phone_bj);
	}

	private void deleteLastChar() {
		// For "13", t is 1 and delete(1, 2) removes "3". For "1", t is 0 and the whole text goes.
		// For empty text, t starts at -1, is raised to 0, and delete(0, 0) changes nothing.
		Editable et = phoneInput.getText();
		int t = et.length() - 1;
		t = t <= 0 ? 0 : t;
		et.delete(t, et.length());
	}

	private void onIwantClicked() {
		phoneNumber = phoneInput.getText().toString();
		// The pattern needs a leading 1, then one of 3, 4, 5 or 8, then nine digits, eleven in
		// all, and matches() requires the whole text to fit. Example: "13912345678" starts the
		// check thread, while "12345678901" goes to requestData with ftyp 0.
		Pattern pattern = Pattern
				.compile("^1[3458]{1}[0-9]{9}");
		Matcher matcher = pattern.matcher(phoneNumber);
		if (matcher.matches()) {
			new Thread(createPhoneCheckRunnable()).start();
		} else {
			requestData(phoneNumber, 0);
		}
	}

	final void startLoad() {
		// Each call starts a new thread running a PhoneLoadRunnable.
		new Thread(createLoadRunnable()).start();
	}

	private Runnable createLoadRunnable() {
		return new PhoneLoadRunnable(this);
	}

	private Runnable createPhoneCheckRunnable() {
		return new PhoneCheckRunnable(this);
	}

	/**
	 * Synchronized on the activity, so overlapping calls run one after the other. With no second
	 * background image the hint is shown; otherwise the background switches to that image.
	 */
	public synchronized void showResult(String phoneNumber) {

		if (beanList == null) {
			return;
		}
		if (StringUtil.isEmpty(
				beanList.get(0).getImgUrl2())) {// 如果不存在第二张背景图
			if (hintText != null)
				hintText.setVisibility(View.VISIBLE);
		} else {
			loadImageUrl(backgroundView, UrlResolver.resolve(beanList.get(
					0).getImgUrl2()));
		}
		cancelButton.setVisibility(View.GONE);
		iwantButton.setVisibility(View.GONE);
		phoneInput.setFocusable(false);
		phoneInput.setText(phoneNumber);
		// Focus moves before hideKeyboard, so the keyboard is hidden using the window token of the
		// newly focused view.
		helpBackButton.requestFocus();
		hideKeyboard();
	}

	public void hideKeyboard() {
		// Does nothing when no view has focus or the focused view has no window token.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getApplicationWindowToken() != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void bindHelpBack() {
		helpBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_btn_cancel:
			deleteLastChar();
			break;
		case R.id.phone_btn_iwant:
			onIwantClicked();
			break;
		case R.id.btn_help_back:
			finish();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		findViews();
		// The callback must exist before the page request below, which reports to it.
		pageCallback = new PhoneCallback(this, this);
		initHandler(this);
		Intent intent = getIntent();
		// Without an intent, extras or a "data" string, no page is requested.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String data = bundle.getString("data");
				if (data != null) {
					ImageExecutor.executeMain(new PageRequest(
							this, UrlResolver.resolve(data),
							pageCallback));
				}
			}
		}
		bindHelpBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes without a result code or transition override, unlike the MV screen.
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
