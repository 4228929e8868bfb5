/*
 * Shows a playlist held in an ArrayList of InfoBase as pages of eight focusable PlayerListItemView
 * rows. A click plays the row's absolute index through rainbow.config.AppConfig.player. The layout
 * scales come from com.config.AppConfig, a separate class. showSongs stores the listener and items
 * first, shows a prompt if either is null, and builds the list container lazily on its first real
 * call. It then sets the arrows, reuses rows by slot and binds each row, marking the one whose
 * index matches rainbow.config.AppConfig.pageIndex as playing. onPageChanged repeats showSongs
 * with the stored values.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

import rainbow.bean.InfoBase;
import rainbow.dispatch.FocusUtils;
import rainbow.player.PageController;

public class RelativeLayoutMusicListPlayerMv extends PagedResultLayout
		implements View.OnClickListener, View.OnKeyListener,PageController {

	public RelativeLayoutMusicListPlayerMv(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPageSize(context);
	}

	public RelativeLayoutMusicListPlayerMv(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageSize(context);
	}

	public RelativeLayoutMusicListPlayerMv(Context context) {
		super(context);
		initPageSize(context);
	}

	private void initPageSize(Context context) {
		// loadWhat 7 and pageSize 8 are set before any showSongs call.
		loadWhat = 7;
		pageSize = 8;
	}

	@Override
	public void onClick(View v) {
		// Rows with no plain tag, or a click with no player set, are ignored.
		if (v.getTag() != null && rainbow.config.AppConfig.player != null) {
			// The plain tag is always the Integer absolute index set in showSongs, and it is
			// passed on to AppConfig.player.playAt.
			rainbow.config.AppConfig.player.playAt(((Integer) v.getTag()).intValue());
		}
	}

	/**
	 * Slot id through i % pageSize; with pageSize 8 the default branch is never taken.
	 */
	private int itemId(int i) {
		switch (i % pageSize) {
		case 0:
			return R.id.list_item1;
		case 1:
			return R.id.list_item2;
		case 2:
			return R.id.list_item3;
		case 3:
			return R.id.list_item4;
		case 4:
			return R.id.list_item5;
		case 5:
			return R.id.list_item6;
		case 6:
			return R.id.list_item7;
		case 7:
			return R.id.list_item8;
		default:
			return 2131099677 + i - pageSize + 1;
		}
	}

	public synchronized void showSongs(ViewEventListener listener,
			ArrayList items) {
		// Both values are stored before the null check, but onPageChanged rebinds only when both
		// are non-null.
		this.dataSource = listener;
		this.items = items;
		if (items == null || listener == null) {
			this.setPromptText("暂无歌曲信息");
			return;
		}
		dataSize = items.size();
		int size = 0;
		// The page count comes only from the list size. For example, 20 items give 2 full pages
		// plus a third for the remaining 4.
		pageCount = dataSize / pageSize;
		if (dataSize % pageSize != 0) {
			pageCount++;
		}
		size = dataSize;
		// The container is built once, 560 scaled pixels wide and tall enough for eight rows plus
		// 14, then given its background; this view itself is made unfocusable.
		if (listContainer == null) {
			initList(listener, (int) (560 * AppConfig.widthScale),
					(int) (pageSize * 53 * AppConfig.heightScale + 14
							* AppConfig.heightScale), 0, new int[] { 0, 0 },
					new int[] { RelativeLayout.CENTER_HORIZONTAL });
			listContainer.setBackgroundColor(Color.parseColor("#2c2d6d"));
			setFocusable(false);
			setFocusableInTouchMode(false);
		}

		if (size > pageSize) {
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

		if (size > currentPage * pageSize) {
			size = currentPage * pageSize;
		}
		// No clamp to the item count is needed, because size starts as dataSize.
		int itemNum = size - (currentPage - 1) * pageSize;
		boolean needNewFocusItem = FocusUtils.hideFromIndex(listContainer,
				itemNum);
		PlayerListItemView rl = null;
		int viewSizeInContainer = listContainer.getChildCount();
		for (int i = (currentPage - 1) * pageSize; i < size; i++) {
			int viewIndex = i - (currentPage - 1) * pageSize;
			boolean existedView = false;
			if (viewIndex < viewSizeInContainer) {
				existedView = true;
				rl = (PlayerListItemView) FocusUtils.findChildByIndex(
						listContainer, viewIndex);
			} else {
				rl = new PlayerListItemView(getContext(), listener);
				// These rows take focus themselves, unlike the add-button rows in the other lists.
				rl.setFocusable(true);
				rl.setFocusableInTouchMode(true);
				FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (53 * AppConfig.heightScale));
				// Offset 14 plus 53 per slot, so slot 2 at heightScale 1 sits at 120.
				itemParams.topMargin = (int) (53 * (i % pageSize)
						* AppConfig.heightScale
						+ 14 * AppConfig.heightScale);
				// The hidden divider and bottom margin are decided only when a row is created; a
				// reused row keeps the state it was created with.
				if (i == size - 1) {
					rl.setLineVisible(View.GONE);
					itemParams.bottomMargin = (int) (14 * AppConfig.heightScale);
				}
				rl.setLayoutParams(itemParams);
				rl.setOnKeyListener(this);
				rl.setTag(R.id.tag_index, viewIndex);
			}
			rl.setVisibility(View.VISIBLE);
			rl.setOnClickListener(this);
			// This absolute index is what onClick passes to playAt.
			rl.setTag(i);
			rl.setId(itemId(i));
			// The row whose index equals rainbow.config.AppConfig.pageIndex is bound as the playing one.
			rl.bind(((InfoBase) items.get(i)).get("cname"),
					((InfoBase) items.get(i)).get("names_art"), i,i == rainbow.config.AppConfig.pageIndex);
			// 初始化按钮
			if (i != size - 1) {
				// 不是最后一个
				rl.setNextFocusDownId(itemId(i + 1));
			}

			if (i % pageSize != 0) {
				rl.setNextFocusUpId(itemId(i - 1));
			}

			if (needNewFocusItem && i == size - 1) {
				rl.requestFocus();
			}
			if (!existedView) {
				listContainer.addView(rl);
			}
		}

		// Unlike the other lists, focus is moved after every bind, whatever hideFromIndex
		// returned.
		FocusUtils.moveFocus(listContainer, itemNum, 0);
		pageBusy = false;
	}

	@Override
	public void onPageChanged() {
		if (this.dataSource != null && items != null) {
			showSongs(dataSource, items);
		}
	}
}
