/*
 * Builds a message panel from a BeanMessage. Its position and width come from the message
 * coordinates scaled by com.config.AppConfig, and an optional image, an optional body text and a
 * confirm/cancel bar are stacked inside it. The message travels in the arguments so a rebuilt
 * dialog has it too. Each build logs a show entry and each button press logs a click; confirm may
 * open a player, a music list or a web message before the dialog closes. On destroy the message is
 * handed back to MessageDispatcher.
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

import com.ui.BaseActivity;
import com.util.StringUtil;
import com.quavimex.epgletv.activity.R;
import rainbow.bean.BeanMessage;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.MessageDispatcher;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.PathBuilder;
import rainbow.task.LogUploadTask;

public class MessageDialog extends BaseDialog
{
	/**
	 * Set by the one-argument constructor and read again from the arguments in onCreateView();
	 * every other method relies on it.
	 */
	BeanMessage message;
	RelativeLayout messageLayout;
	Button confirmButton;
	Button cancelButton;
	
	/**
	 * The framework rebuilds the dialog through this constructor; the message comes back from the
	 * arguments.
	 */
	public MessageDialog()
	{
	}
	
	public MessageDialog(BeanMessage message)
	{
		this.message = message;
		Bundle args = new Bundle();
		args.putSerializable("message", message);
		setArguments(args);
	}
	
	@Override
	public void createView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_message, null);
		messageLayout = (RelativeLayout) rootView.findViewById(R.id.rela_message);
		
		// Width is w0 times widthScale, and height follows the content. Example: w0 400 and
		// widthScale 1.5 give 600 pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (message.getW0() * com.config.AppConfig.widthScale), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A non-negative x0 is a scaled left margin, -1 centers horizontally and -2 aligns to the
		// right edge. Any other negative value adds no rule, which leaves the panel at the left.
		// Example: x0 200 with widthScale 1.5 gives leftMargin 300.
		if (message.getX0() >= 0)
		{
			lp.leftMargin = (int) (message.getX0() * com.config.AppConfig.widthScale);
		}
		else
		{
			switch(message.getX0())
			{
			case -1:
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case -2:
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			default:
				break;
			}
		}
		
		// y0 follows the same scheme with heightScale: -1 centers vertically and -2 aligns to the
		// bottom.
		if (message.getY0() >= 0)
		{
			lp.topMargin = (int) (message.getY0() * com.config.AppConfig.heightScale);
		}
		else
		{
			switch(message.getY0())
			{
			case -1:
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case -2:
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			default:
				break;
			}
		}
		
		messageLayout.setLayoutParams(lp);
		messageLayout.setBackgroundResource(R.drawable.pic_message_bg);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With an image, the body text sits below it, aligned to its left edge, with pageLimit as
		// the gap. Without one, the text takes maxRetries margins on three sides.
		if (!StringUtil.isEmpty(message.getRes2()) && !StringUtil.isEmpty(message.getEid() + ""))
		{
			ImageView messageImage = new ImageView(getActivity());
			messageImage.setId(R.id.img_message);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.leftMargin = AppConfig.maxRetries;
			lp2.topMargin = AppConfig.maxRetries;
			lp2.rightMargin = AppConfig.maxRetries;
			
			messageImage.setLayoutParams(lp2);
			messageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			messageImage.setFocusable(false);
			messageImage.setFocusableInTouchMode(false);
			loadImage(messageImage, PathBuilder.buildSubPath(message.getEid() + "", message.getRes2()));
			
			messageLayout.addView(messageImage);
			
			lp1.addRule(RelativeLayout.BELOW, R.id.img_message);
			lp1.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_message);
			lp1.topMargin = AppConfig.pageLimit;
		}
		else
		{
			lp1.leftMargin = AppConfig.maxRetries;
			lp1.rightMargin = AppConfig.maxRetries;
			lp1.topMargin = AppConfig.maxRetries;
		}
		
		// Records whether tv_message exists, because the button bar anchors below it or else below
		// img_message.
		boolean bodyAdded = false;
		if (!StringUtil.isEmpty(message.getBody()))
		{
			bodyAdded = true;
			TextView tt = new TextView(getActivity());
			tt.setLayoutParams(lp1);
			tt.setId(R.id.tv_message);
			tt.setFocusable(false);
			tt.setTextColor(Color.parseColor("#b4aed2"));
			tt.setText(message.getBody());
			// The text size and the bar's 20-pixel margins both scale with heightScale, so a scale
			// of 1.5 gives size 30 and margins of 30.
			tt.setTextSize(20 * com.config.AppConfig.heightScale);
			tt.setEllipsize(TextUtils.TruncateAt.END);
			messageLayout.addView(tt);
		}
		
		View bottomView; 
		
		bottomView = getActivity().getLayoutInflater().inflate(R.layout.layout_msg_bottom1, null);
		
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (bodyAdded)
		{
			lp3.addRule(RelativeLayout.BELOW, R.id.tv_message);
		}
		else
		{
			lp3.addRule(RelativeLayout.BELOW, R.id.img_message);
		}
		
		lp3.topMargin = (int) (com.config.AppConfig.heightScale * 20);
		lp3.bottomMargin = (int) (com.config.AppConfig.heightScale * 20);
		
		bottomView.setLayoutParams(lp3);
		
		confirmButton = (Button) bottomView.findViewById(R.id.commit);
		cancelButton = (Button) bottomView.findViewById(R.id.cancle);
		
		messageLayout.addView(bottomView);
		
		// The dialog itself is the click listener; onClick() tells the two buttons apart by their
		// ids.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// Logs the show with code 100 on every view build, including rebuilds.
		LogUploadTask.addMsgLog(message.getMessageId() + "", 100, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The message must be restored before createView(), which reads it throughout.
		message = (BeanMessage) getArguments().getSerializable("message");
		createView();
		return rootView;
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch(arg0.getId())
		{
		case R.id.commit:
			// Confirm logs 101 with 500 and cancel logs 101 with 501. Both then call dismissAllowingStateLoss().
			LogUploadTask.addMsgLog(message.getMessageId() + "", 101, 500);
			if (!StringUtil.isEmpty(message.getOnclick()))
			{
				// An empty onclick only logs and closes. Code "2" opens a player chosen by etype:
				// 3 sets eid and opens player type 2, 5 opens by eid as a gid, and any other etype
				// sets eid and opens type 1. Code "3" opens the music list for eid, and "5" shows
				// the web message.
				if (message.getOnclick().equals("2") && !StringUtil.isEmpty(message.getEid() + ""))
				{
					// currentInfo is replaced before the player opens; the etype 5 branch leaves
					// it without an eid.
					AppConfig.currentInfo = new InfoBase("m_uilist");
					if (message.getEtype() == 3)
					{
						AppConfig.currentInfo.set("eid", message.getEid() + "");
						Navigator.openPlayerType((BaseActivity) getActivity(), 2);
					}
					else if (message.getEtype() == 5)
					{
						Navigator.openPlayerByGid((BaseActivity) getActivity(), message.getEid() + "");
					}
					else
					{
						AppConfig.currentInfo.set("eid", message.getEid() + "");
						Navigator.openPlayerType((BaseActivity) getActivity(), 1);
					}		
				}
				else if (message.getOnclick().equals("1"))
				{
					
				}
				else if (message.getOnclick().equals("3"))
				{
					Navigator.openMusicList((BaseActivity) getActivity(), message.getEid() + "", 1);
				}
				else if (message.getOnclick().equals("4"))
				{
					
				}
				else if (message.getOnclick().equals("5"))
				{
					if (!StringUtil.isEmpty(message.getEid() + "") && !StringUtil.isEmpty(message.getEtype() + ""))
					{
						Navigator.showWebMessage((BaseActivity) getActivity(), message);
					}
				}
			}
			
			dismissAllowingStateLoss();
			break;
			
		case R.id.cancle:
			LogUploadTask.addMsgLog(message.getMessageId() + "", 101, 501);
			dismissAllowingStateLoss();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// After the superclass call, the message goes back to MessageDispatcher with code 2.
		// Unlike the other dialogs, this onDestroy() is not synchronized.
		MessageDispatcher.handleMessage(2, message);
	}
}
