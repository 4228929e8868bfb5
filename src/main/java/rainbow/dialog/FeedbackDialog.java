/*
 * Builds a feedback panel with a fixed title, a picture set through onViewEvent, a text resource
 * and a code image loaded from AppConfig.shareUrl; destroying it clears Navigator.feedBackShown.
 */
package rainbow.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavimex.epgletv.activity.R;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;

public class FeedbackDialog extends BaseDialog
{
	TextView titleText = null;
	ImageView codeImage = null;
	TextView detailText;
	ImageView zjImage;
	
	public FeedbackDialog()
	{
		
	}

	@Override
	public void createView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		rootView = inflater.inflate(R.layout.dialog_feed_back, null);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		titleText.setText("意见反馈");
		codeImage = (ImageView) rootView.findViewById(R.id.img_code);
		zjImage = (ImageView) rootView.findViewById(R.id.img_zj);
		onViewEvent(zjImage, R.drawable.pic_feed_back);
		detailText = (TextView) rootView.findViewById(R.id.tv_detail);
		detailText.setText(R.string.str_feed_back);
		// The URL is read when the view is built, so a later change to AppConfig.shareUrl shows
		// only on the next build.
		loadImage(codeImage, AppConfig.shareUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		createView();
		return rootView;
	}
	
	@Override
	public synchronized void onDestroy()
	{
		super.onDestroy();
		Navigator.feedBackShown = false;
	}
}
