package rainbow.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.util.StringUtil;
import com.util.ToastUtil;
import com.quavimex.epgletv.activity.R;
import rainbow.bean.BeanMessage;
import rainbow.config.AppConfig;
import rainbow.dispatch.MessageDispatcher;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.task.LogUploadTask;
import rainbow.task.ActivityRequestTask;

/**
 * Web page dialog built for either a page id or a BeanMessage; the create overload used decides
 * which of pageId and message is set.
 */
public class WebDialog extends BaseDialog implements View.OnKeyListener {

	String pageId = null;
	WebView webView = null;
	RelativeLayout promptLayout;
	BeanMessage message;
	
	public static WebDialog create(String pageId)
	{
		return new WebDialog(pageId);
	}
	
	/**
	 * The framework rebuilds the dialog through this constructor; pageId or message comes back from
	 * the arguments.
	 */
	public WebDialog()
	{
	}
	
	private WebDialog(String pageId)
	{
		this.pageId = pageId;
		Bundle args = new Bundle();
		args.putString("pageId", pageId);
		setArguments(args);
	}
	
	private WebDialog(BeanMessage message)
	{
		this.message = message;
		Bundle args = new Bundle();
		args.putSerializable("message", message);
		setArguments(args);
	}
	
	public static WebDialog create(BeanMessage message)
	{
		return new WebDialog(message);
	}
	
	private void initWebView()
	{
		// webView is set up only here, after onCreateView has inflated rootView, so loadUrl and
		// onStart must not run before that.
		if (rootView == null) return;
		webView = (WebView)rootView.findViewById(R.id.webview);
		promptLayout = (RelativeLayout)rootView.findViewById(R.id.rela_promt);
		webView.setScrollbarFadingEnabled(true);
		webView.setOnKeyListener(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); 
		settings.setDefaultTextEncodingName("utf-8");

		webView.setWebViewClient(new WebPageClient(this));
	}
	
	public void showConnectError()
	{
		ToastUtil.showToast(getActivity(), "连接服务器失败!!!");
		dismissAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_web, null);
		
		initWebView();
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageId = getArguments().getString("pageId");
		message = (BeanMessage) getArguments().getSerializable("message");
		
		// message takes precedence over pageId; with neither set, no page log is written.
		if (message != null)
		{
			LogUploadTask.addPageLog("0", 100, message.getEid() + "");
		}else if (!StringUtil.isEmpty(pageId))
		{
			LogUploadTask.addPageLog("0", 100, pageId + "");
		}
	}

	@Override
	public void notifyState(int requestCode) {
		// Only acts while paused is false and pendingRequests holds the code; all other codes are
		// ignored.
		if (!paused && pendingRequests != null && pendingRequests.containsKey(requestCode))
		{
			switch(pendingRequests.get(requestCode))
			{
			case 123:
				// A loadedPages value of 100 ends in the connection error; any other value loads
				// AppConfig.lastTitle as the URL, or also errors if that is empty.
				if (AppConfig.loadedPages.get(requestCode) == 100)
				{
					showConnectError();
				}else
				{
					if (!StringUtil.isEmpty(AppConfig.lastTitle))
					{
						loadUrl(AppConfig.lastTitle);
						
					}else
					{
						showConnectError();
					}
				}
				break;
			}
		}
	}

	String url;
	public void loadUrl(String url)
	{
		this.url = url;
		webView.loadUrl(url);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The request id is the message eid as text when a message is set, else pageId, matching
		// the id used for the page log.
		if (message != null)
		{
			RequestRegistry.registerRequest(new ActivityRequestTask(message.getEid() + ""), WebDialog.this);
		}else
		{
			RequestRegistry.registerRequest(new ActivityRequestTask(pageId), WebDialog.this);
		}
		webView.requestFocus();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; on the first page dismissAllowingStateLoss() is called and
		// false returned, leaving the event unconsumed.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK&&webView != null && event.getAction() == KeyEvent.ACTION_DOWN){ 
			if(webView.canGoBack()){ 
				webView.goBack();
				return true; 
			}else
			{
				dismissAllowingStateLoss();
			}
		} 
				return false;
	}
	
	@Override
	public synchronized void onDestroy() {
		// A message is passed to MessageDispatcher with code 2 before the base onDestroy() runs; pageId
		// dialogs skip this.
		if (message != null)
		{
			MessageDispatcher.handleMessage(2, message);
		}
		super.onDestroy();
		Navigator.webShown = false;
	}
}
