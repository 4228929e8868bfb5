/*
 * Shows a paged list of messages in HistoryItemView rows inside its own FrameLayout, with a
 * centred text view for the empty state. setMessages stores the listener, messages and callback,
 * creates the arrow views on its first call, computes the page count and arrows, and reuses
 * existing rows or adds new ones for the current page. Left and right key presses on a row go
 * through onKey to previousPage and nextPage, which move currentPage and call reload, which calls
 * setMessages again with the stored data. The loading flag ignores page keys while a reload runs,
 * and a row click passes its message to Navigator.dispatchMessage.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.ui.BaseActivity;
import com.view.RelativeLayoutBase;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

import rainbow.bean.BeanMessage;
import rainbow.dispatch.FocusUtils;
import rainbow.dispatch.Navigator;
import rainbow.player.PageController;
import rainbow.player.PlaybackCallback;

public class RelativeLayoutMsgList extends RelativeLayoutBase implements
		View.OnClickListener, View.OnKeyListener, PageController {

	public RelativeLayoutMsgList(Context context) {
		super(context);
		initView(context);
	}

	public RelativeLayoutMsgList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RelativeLayoutMsgList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	TextView emptyText = null;
	FrameLayout itemContainer = null;
	ImageView leftArrow = null;
	ImageView rightArrow = null;

	private void initView(Context context) {
		// The container is 650 scaled units wide with a 50 unit left margin. Neither the container
		// nor this layout takes focus, so D-pad focus stays on the rows.
		itemContainer = new FrameLayout(getContext());
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams((int) (650 * AppConfig.widthScale),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		containerParams.leftMargin = (int) (50 * AppConfig.widthScale);
		itemContainer.setLayoutParams(containerParams);
		
		itemContainer.setFocusable(false);
		itemContainer.setFocusableInTouchMode(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		
		addView(itemContainer);
		// Fills the layout and stays hidden until setMessages receives a null or empty list.
		emptyText = new TextView(context);
		emptyText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		emptyText.setVisibility(View.GONE);
		emptyText.setLayoutParams(flp);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setTextSize(28 * AppConfig.heightScale);
		addView(emptyText);
	}

	/**
	 * Turns an absolute index into its page slot id, for example index 9 with pageSize 8 gives
	 * list_item2; the default branch is used only when pageSize is above 8.
	 */
	private int getItemViewId(int index) {
		int offset = index % pageSize;
		int resId = R.id.list_item7;
		switch (offset) {
		case 0:
			resId = R.id.list_item1;
			break;
		case 1:
			resId = R.id.list_item2;
			break;
		case 2:
			resId = R.id.list_item3;
			break;
		case 3:
			resId = R.id.list_item4;
			break;
		case 4:
			resId = R.id.list_item5;
			break;
		case 5:
			resId = R.id.list_item6;
			break;
		case 6:
			resId = R.id.list_item7;
			break;
		case 7:
			resId = R.id.list_item8;
			break;
		default:
			resId = 2131099677 + index - pageSize + 1;
		}
		return resId;
	}

	/**
	 * setPageSize can change this value, but getItemViewId has named slot ids for offsets 0 to 7
	 * only.
	 */
	int pageSize = 8;
	int currentPage = 1;
	int pageCount = 1;
	ViewEventListener viewEventListener = null;
	ArrayList messages = null;
	PlaybackCallback callback = null;
	/**
	 * Set to true just before a page reload and back to false when setMessages finishes or returns
	 * early on null, so page keys pressed during a reload are dropped.
	 */
	boolean loading = false;

	/**
	 * Increments first and undoes the change past the last page. For example, with pageCount 3 on
	 * page 3, currentPage becomes 4, fails the check against 4, returns to 3, and nothing is
	 * reloaded.
	 */
	private synchronized void nextPage() {
		if (!loading) {
			currentPage++;
			if (currentPage < pageCount + 1) {
				loading = true;
				reload();
			} else {
				loading = false;
				currentPage--;
			}
		}

	}

	/**
	 * On page 1 the decrement gives 0, which fails the check and is undone, so nothing is
	 * reloaded.
	 */
	private synchronized void previousPage() {
		if (!loading) {

			currentPage--;
			if (currentPage > 0) {
				loading = true;
				reload();
			} else {
				loading = false;
				currentPage++;
			}
		}
	}


	/**
	 * Does nothing until a first setMessages call has stored all three values.
	 */
	public void reload() {
		if (viewEventListener != null && messages != null && callback != null) {
			setMessages(viewEventListener, messages, callback);
		}
	}
	
	public synchronized void setMessages(ViewEventListener listener,
			ArrayList messages, PlaybackCallback callback) {
		
		// A non-null empty list continues after this: len 0 gives pageCount 0, both arrows are
		// hidden, and the loop makes no rows.
		if (messages == null || messages.size() == 0 ) {
			if(itemContainer != null){
				itemContainer.removeAllViews();
			}
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("暂无历史");
		}
		else {
			emptyText.setVisibility(View.GONE);
		}
			
		this.viewEventListener = listener;
		this.callback = callback;
		this.messages = messages;
		// The arrows need the listener for their images, so they are built on the first call.
		if (leftArrow == null) {
			leftArrow = new ArrowImageView(getContext(), R.id.img_list_left, viewEventListener,this,20);
			rightArrow = new ArrowImageView(getContext(), R.id.img_list_right, viewEventListener,this,20);
			leftArrow.setFocusable(false);
			rightArrow.setFocusable(false);
			addView(leftArrow);
			addView(rightArrow);
		}
		// A null list stops here, after the arrows exist, and releases the loading flag.
		if (messages == null) {
			loading = false;
			return;
		}
		int len = messages.size();
		// A ceiling division, so 20 messages at pageSize 8 give 3 pages; currentPage is not
		// clamped to pageCount here.
		pageCount = len / pageSize;
		if (len % pageSize != 0) {
			pageCount++;
		}

		// There is an arrow on each side that still has pages; a single page hides both arrows.
		if (len > pageSize) {
			if (currentPage == 1) {
				rightArrow.setVisibility(View.VISIBLE);
				leftArrow.setVisibility(View.GONE);
			} else if (currentPage == pageCount) {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.GONE);
			} else {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		} else {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		if (len > currentPage * pageSize) {
			len = currentPage * pageSize;
		}

		// len is now the row count for the current page. For example, 20 messages on page 3 give
		// min(20, 24) - 16 = 4 rows, and the loop runs i from 16 to 19.
		len = len - ((currentPage - 1) * pageSize);
		final boolean hasFocus = FocusUtils.hideFromIndex(itemContainer, len);
		int lastCount = itemContainer.getChildCount();

		for (int i = (currentPage - 1) * pageSize; i < (len + (currentPage - 1)
				* pageSize); i++) {
			int offset = i - (currentPage - 1) * pageSize;
			HistoryItemView item = null;
			boolean exists = false;
			// Existing children are reused by offset; only offsets past lastCount create a new
			// HistoryItemView.
			if (offset < lastCount) {
				item = (HistoryItemView) FocusUtils.findChildByIndex(itemContainer, offset);
				exists = true;
			} else {
				// New rows take focus themselves, and this layout handles their clicks and keys;
				// tag_index is set once, at creation.
				item = new HistoryItemView(getContext(), viewEventListener);
				item.setFocusable(true);
				item.setFocusableInTouchMode(true);
				item.setOnClickListener(this);
				item.setTag(R.id.tag_index, offset);
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (53 * AppConfig.heightScale));
				llp.topMargin = (int) ((i % pageSize) * 53 * AppConfig.heightScale) + 20;
				item.setLayoutParams(llp);
				item.setOnKeyListener(this);
			}
			// Only the first build of the first row requests focus here.
			if(lastCount == 0 && i ==0){
				item.requestFocus();
			}
			item.setVisibility(View.VISIBLE);
			// The plain tag is the absolute index that onClick uses to look up the message.
			item.setTag(i);
			item.setId(getItemViewId(i));

			// The label is "0", then the slot number, then two spaces and the name; slot 2, for
			// example, gives "03  " followed by the name. The receive time is bound separately.
			item.bind("0" + ((i % pageSize) + 1) + "  "
					+ ((BeanMessage) messages.get(i)).getName(), ((BeanMessage) messages.get(i))
					.getReceiveTime());
			// The down link goes to the next slot except on the page's last row; the up link goes
			// back except on the first slot. Left and right are handled by onKey instead.
			if (i != len + ((currentPage - 1) * pageSize) - 1) {
				item.setNextFocusDownId(getItemViewId(i + 1));
			}
			if (i % pageSize != 0) {
				item.setNextFocusUpId(getItemViewId(i - 1));
			}


			// When the returned flag is true, the last row on the page takes focus.
			if (hasFocus && i == (len + ((currentPage - 1) * pageSize) - 1)) {
				item.requestFocus();
			}
			if (!exists) {
				itemContainer.addView(item);
			}
		}//end for
		// Called a second time with the same length only when the flag was true.
		if (hasFocus) {
			FocusUtils.hideFromIndex(itemContainer, len);
		}
		loading = false;
	}

	@Override
	public void onClick(View v) {
		// getContext() is cast to BaseActivity, so this layout has to be inside a BaseActivity.
		int index = (Integer) v.getTag();
		Navigator.dispatchMessage((BaseActivity) getContext(), (BeanMessage) messages.get(index));
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of left or right is consumed; key-up events and other keys return
		// false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				nextPage();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				previousPage();
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Only stores the page number; the rows change on the next reload or setMessages call.
	 */
	public void setCurrentPage(int page) {
		this.currentPage = page;
		
	}
	@Override
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int size) {
		this.pageSize = size;
		
	}
	/**
	 * Both PageController hooks are empty here; paging goes through nextPage and previousPage.
	 */
	@Override
	public void putParam(String key, String value) {
		
	}
	@Override
	public void setPage(int page) {
		
	}
	public int getDataSize() {
		// Returns 0 before any list has been set.
		return messages != null?messages.size():0;
	}

}
