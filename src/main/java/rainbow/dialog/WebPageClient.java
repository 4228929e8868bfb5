/*
 * Handles page events for a WebDialog's web view. When a page finishes, the loading prompt is
 * hidden and the view is made fully opaque; a load error shows a toast; every link is loaded in
 * the same view.
 */
package rainbow.dialog;

import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.util.ToastUtil;

class WebPageClient extends WebViewClient
{
	final WebDialog owner;

	WebPageClient(final WebDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		owner.promptLayout.setVisibility(View.GONE);
		owner.webView.setAlpha(1f);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl)
	{
		ToastUtil.showToast(owner.getActivity(), "请求失败!!!");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error)
	{
		// Any certificate error cancels the load, so such pages do not open.
		handler.cancel(); 
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
	{
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
};
