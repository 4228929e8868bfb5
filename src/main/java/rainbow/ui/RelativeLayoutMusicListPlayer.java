/*
 * Shows one page of five song rows from an InfoBaseStore, each a MusicAddItemView whose add button
 * gets a MusicPanelClickListener for its song. bindSongs works out the page count from the search
 * total, or from the song array when there is no search response. It then sets the arrows and
 * reuses child views by slot, creating only the ones that are missing. Down and up focus are
 * chained between the add buttons through per-slot ids. bindSongs does nothing while dataSource is
 * null, and onPageChanged rebinds with the stored store, search string and listener once all three
 * are set.
 */
package rainbow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.dispatch.FocusUtils;
import rainbow.dispatch.InfoBaseStore;
import rainbow.listener.MusicPanelClickListener;
import rainbow.player.PageController;
import rainbow.player.Refreshable;

public class RelativeLayoutMusicListPlayer extends PagedResultLayout implements
		View.OnClickListener, View.OnKeyListener,PageController {
	/**
	 * Id that the first row's add button points up to; 0 leaves that row's up focus unset.
	 */
	int upFocusId;

	public RelativeLayoutMusicListPlayer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor sets pageSize 5 and loadWhat 5 here, before any binding can use them.
		initPageSize();
	}

	public RelativeLayoutMusicListPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageSize();
	}

	public RelativeLayoutMusicListPlayer(Context context) {
		super(context);
		initPageSize();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Maps an absolute song index to a per-slot view id through i % pageSize, so a slot keeps the
	 * same id on every page and neighbours can name it as a focus target. For example, i = 7 gives
	 * slot 2 and list_item3. With pageSize 5 and the non-negative indexes passed here, only the
	 * first five cases are taken.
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

	/**
	 * Song records from the last bound store, indexed by absolute position and replaced on each
	 * bindSongs.
	 */
	InfoBase[] songs = null;// 歌单

	
	public void initWithParent(ViewEventListener listener, int upFocusId) {
		super.initList(listener,
				(int) (783 * AppConfig.widthScale), LayoutParams.WRAP_CONTENT,
				0, new int[] { 20, 20 }, new int[] { RelativeLayout.CENTER_HORIZONTAL });
		this.upFocusId = upFocusId;
	}

	/**
	 * 显示列表
	 */
	public synchronized void bindSongs(InfoBaseStore config, String searchStr,
			Refreshable completionListener) {
		// Returns before any view is touched while no dataSource is set.
		if (dataSource == null) {
			return;
		}
		emptyText.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
		this.searchStr = searchStr;
		this.completionListener = completionListener;
		this.config = config;
		songs = config.getAll("m_song");
		int size = 0;
		// 获取搜索结果中歌曲总数
		if (config.getFirst("resp_search") != null) {
			// A search total lets the page count cover more songs than are held. For example,
			// total 12 gives 12 / 5 = 2 pages, and the remainder of 2 adds a third.
			size = config.getFirst("resp_search").getInt("total");
			pageCount = size / pageSize;
		} else {
			size = songs.length;
			pageCount = size / pageSize;
		}
		if (size % pageSize != 0) {
			pageCount++;
		}

		// Arrows show only when there is more than one page: just the right one on page 1, just
		// the left one on the last page, both in between.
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
		// Clamps size to the end of the current page and to the songs held. For example, on page 2
		// of 12 songs size becomes 10, so itemNum is 10 - 5 = 5 rows.
		if (size > currentPage * pageSize) {
			size = currentPage * pageSize;
		}
		if (size > songs.length) {
			size = songs.length;
		}
		int itemNum = size - (currentPage - 1) * pageSize;
		// The returned flag decides whether the last row takes focus inside the loop and whether
		// moveFocus runs after it.
		boolean needNewFocusItem = FocusUtils.hideFromIndex(listContainer,
				itemNum);

		// Holds the number of records held, not the search total.
		dataSize = songs.length;
		int viewSizeInContainer = listContainer.getChildCount();
		for (int i = (currentPage - 1) * pageSize; i < size; i++) {
			MusicAddItemView rl = null;
			int viewIndex = i - (currentPage - 1) * pageSize;
			boolean existedView = false;
			// Rows on screen are rebound in place, so paging creates a view only when the page has
			// more rows than the container already holds.
			if (viewIndex < viewSizeInContainer) {
				existedView = true;
				rl = (MusicAddItemView) FocusUtils.findChildByIndex(
						listContainer, viewIndex);
			} else {
				rl = new MusicAddItemView(getContext(),dataSource);
				// The row itself stays unfocusable; focus moves between the add buttons.
				rl.setFocusable(false);
				rl.setFocusableInTouchMode(false);
				rl.setTag(R.id.tag_index, viewIndex);
				FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
						(int) (743 * AppConfig.widthScale),
						(int) (53 * AppConfig.heightScale));
				// Rows are stacked 53 scaled pixels apart below a 20-pixel offset. For example,
				// slot 3 at heightScale 1 gets a margin of 179.
				itemParams.topMargin = 20
						+ (int) (53 * (i % pageSize) * AppConfig.heightScale);
				rl.setLayoutParams(itemParams);
			}
			rl.setVisibility(View.VISIBLE);
			// The key listener, click listener and id are set again on reused rows too, because
			// the song in a slot changes with the page.
			rl.addButton.setOnKeyListener(this);
			// 点击加歌单按钮
			rl.addButton.setOnClickListener(new MusicPanelClickListener(
					songs[i]));
			rl.addButton.setId(itemId(i));
			rl.bind(songs[i].get("cname"), songs[i].get("names_art"), i);

			// 初始化按钮
			if (i != size - 1) {
				// 不是最后一个
				rl.addButton.setTag(R.id.no_bottom, false);
				// The down link points at the next slot's id, which is assigned when that row is
				// bound.
				rl.addButton.setNextFocusDownId(itemId(i + 1));
			} else {
				rl.addButton.setTag(R.id.no_bottom, true);
			}

			if (viewIndex == 0 && upFocusId != 0) {
				// Only the first row of a page can link up to upFocusId; because i % pageSize is 0
				// there, the else branch never links it upward.
				rl.addButton.setNextFocusUpId(upFocusId);
			} else if (i % pageSize != 0) {
				rl.addButton.setNextFocusUpId(itemId(i - 1));
			}

			if (needNewFocusItem && i == size - 1) {
				rl.addButton.requestFocus();
			}
			if (!existedView) {
				listContainer.addView(rl);
			}
		}
		if (needNewFocusItem) {
			FocusUtils.moveFocus(listContainer, itemNum, 0);
		}
		// Cleared once the page is bound.
		pageBusy = false;
	}

	/**
	 * @category 结果为空时的提示文本
	 * */
	@Override
	void handleLoadResult(boolean isEmpty) {
		super.handleLoadResult(isEmpty);
		// On an empty result the list is hidden and the "暂无歌曲" prompt is shown through putParam.
		if (isEmpty) {
			listContainer.setVisibility(GONE);
			putParam("暂无歌曲", "");
		}
	}

	
	@Override
	public void setPage(int currentPage) {
	}

	void initPageSize() {
		pageSize = 5;
		loadWhat = 5;
	}

	/**
	 * 重新加载歌曲
	 */
	@Override
	public void onPageChanged() {
		// Rebinding waits until a first bindSongs has stored the store and listener.
		if (this.dataSource != null && config != null && completionListener != null) {
			bindSongs(config, searchStr, completionListener);
		}
	}
}
