/*
 * Renders one message as a box holding an optional image, optional body text and a bottom button
 * bar. The constructor stores the message in the arguments bundle. onCreateView reads it back
 * before calling createView, so an instance rebuilt through the empty constructor still has it.
 * createView places the box from the message's coordinates, then stacks the image, text and bar
 * inside it. Creating the view logs code 100 and a commit click logs code 101. The click then
 * dismisses the dialog, and onDestroy passes the message on.
 */
package rainbow.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.StringUtil;
import com.quavimex.epgletv.activity.R;
import rainbow.bean.BeanMessage;
import rainbow.config.AppConfig;
import rainbow.dispatch.MessageDispatcher;
import rainbow.dispatch.PathBuilder;
import rainbow.task.LogUploadTask;

/**
 * Shows one BeanMessage in a box whose size and place come from the message's W0/H0/X0/Y0, scaled
 * by com.config.AppConfig's width and height factors.
 */
public class BannerMessageDialog extends BaseDialog {

	Button commitButton;
	BeanMessage message;
	RelativeLayout messageLayout;

	/**
	 * The framework rebuilds the dialog through this constructor; the message comes back from the
	 * arguments.
	 */
	public BannerMessageDialog() {
	}

	/**
	 * The message goes into the arguments bundle as well as the field, since onCreateView
	 * overwrites the field from that bundle.
	 */
	public BannerMessageDialog(BeanMessage message) {
		super();
		this.message = message;
		Bundle args = new Bundle();
		args.putSerializable("message", message);
		setArguments(args);
	}

	@Override
	public void createView() {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);

		messageLayout = (RelativeLayout) rootView.findViewById(R.id.rela_message);
		// The size is truncated to int after scaling; with widthScale 1.5 and W0 400 the box is
		// 600 pixels wide.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) (message.getW0() * com.config.AppConfig.widthScale),
				(int) (message.getH0() * com.config.AppConfig.heightScale));
		// Non-negative coordinates are offsets; -1 centers, -2 aligns to the far edge
		if (message.getX0() >= 0) {
			layoutParams.leftMargin = (int) (message.getX0() * com.config.AppConfig.widthScale);
		} else {
			// Negative values other than -1 and -2 set neither a rule nor a margin, so the box
			// stays at the parent's left edge; the Y switch below treats the top edge the same
			// way.
			switch (message.getX0()) {
			case -1:
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case -2:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			}
		}
		if (message.getY0() >= 0) {
			layoutParams.topMargin = (int) (message.getY0() * com.config.AppConfig.heightScale);
		} else {
			switch (message.getY0()) {
			case -1:
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case -2:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			}
		}
		messageLayout.setLayoutParams(layoutParams);
		messageLayout.setBackgroundResource(R.drawable.pic_message_bg);

		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Keeps the text 70 scaled pixels clear of the box bottom, where the button bar added last
		// is pinned.
		textLayoutParams.bottomMargin = (int) (70.0F * com.config.AppConfig.heightScale);

		// Without a Res2 image, the text takes the padded top slot. Otherwise it is placed below
		// the image with the smaller pageLimit gap.
		if (StringUtil.isEmpty(message.getRes2()) ||
				StringUtil.isEmpty(message.getMessageId() + "")) {
			textLayoutParams.leftMargin = AppConfig.maxRetries;
			textLayoutParams.rightMargin = AppConfig.maxRetries;
			textLayoutParams.topMargin = AppConfig.maxRetries;
		} else {
			ImageView imageView = new ImageView(getActivity());
			// The text's BELOW and ALIGN_LEFT rules point at this id.
			imageView.setId(R.id.img_message);
			RelativeLayout.LayoutParams imgLayoutParams =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgLayoutParams.leftMargin = AppConfig.maxRetries;
			imgLayoutParams.topMargin = AppConfig.maxRetries;
			imgLayoutParams.rightMargin = AppConfig.maxRetries;
			imageView.setLayoutParams(imgLayoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.setFocusableInTouchMode(false);
			this.loadImage(imageView, PathBuilder.buildSubPath(message.getMessageId() + "", message.getRes2()));
			messageLayout.addView(imageView);
			textLayoutParams.addRule(RelativeLayout.BELOW, R.id.img_message);
			textLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_message);
			textLayoutParams.topMargin = AppConfig.pageLimit;
		}
		// With an empty body no text view is added, and the box holds only the optional image and
		// the button bar.
		if (!StringUtil.isEmpty(message.getBody())) {
			TextView bodyView = new TextView(getActivity());
			bodyView.setLayoutParams(textLayoutParams);
			bodyView.setFocusable(false);
			bodyView.setTextColor(Color.parseColor("#b4aed2"));
			bodyView.setText(message.getBody());
			// setTextSize(float) takes sp units, so a heightScale of 1.5 gives 30sp.
			bodyView.setTextSize(com.config.AppConfig.heightScale * 20.0F);
			bodyView.setEllipsize(TextUtils.TruncateAt.END);
			messageLayout.addView(bodyView);
		}
		View bottomView = getActivity().getLayoutInflater().inflate(R.layout.layout_msg_bottom2, null);
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar is pinned to the box bottom with 20 scaled pixels beneath it.
		bottomLayoutParams.setMargins(0, 0, 0, (int) (com.config.AppConfig.heightScale * 20.0F));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomView.setLayoutParams(bottomLayoutParams);
		commitButton = (Button) bottomView.findViewById(R.id.commit);
		messageLayout.addView(bottomView);
		// The dialog itself is the listener, so a commit click ends in onClick.
		commitButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The message must be restored before createView reads it; a rebuilt instance has no field
		// value otherwise.
		message = (BeanMessage) getArguments().getSerializable("message");
		createView();
		// Logged on each onCreateView call, so a view rebuilt after recreation logs code 100
		// again.
		LogUploadTask.addMsgLog(message.getMessageId() + "", 100, 0);
		return rootView;
	}

	@Override
	public void onClick(View arg0) {
		// Dismissing tears the fragment down, and onDestroy then passes the message on.
		LogUploadTask.addMsgLog(message.getMessageId() + "", 101, 500);
		dismissAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the message to MessageDispatcher with code 2 after super.onDestroy() has run.
		MessageDispatcher.handleMessage(2, message);
	}

}
