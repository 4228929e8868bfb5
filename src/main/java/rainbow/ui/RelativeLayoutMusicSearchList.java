/*
 * Shows one page of seven search results from an InfoBaseStore as focusable MusicListItemView
 * rows. bindSearchResults stores the store, search word, listener and a caller-supplied loadWhat,
 * so that onPageChanged can repeat the same call. The page count comes from the search total when
 * the store holds a search response, while the arrows and the bound rows follow the songs actually
 * held. Rows are reused by slot, rebound with their song and absolute index, and linked for up and
 * down focus by slot position within the page.
 */
package rainbow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.dispatch.FocusUtils;
import rainbow.dispatch.InfoBaseStore;
import rainbow.player.Refreshable;

public class RelativeLayoutMusicSearchList extends PagedResultLayout {

	public RelativeLayoutMusicSearchList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPageSize();
	}

	public RelativeLayoutMusicSearchList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageSize();
	}

	public RelativeLayoutMusicSearchList(Context context) {
		super(context);
		initPageSize();
	}

	/**
	 * Slot id through i % pageSize; with pageSize 7 only the first seven cases are taken.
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

	InfoBase[] songs = null;// 歌单

	
	public void initWithParent(ViewEventListener listener) {
		// The list is 726 scaled pixels wide and matches its parent's height; the other arguments
		// go to initList unchanged.
		super.initList(listener,
				(int) (726 * AppConfig.widthScale), LayoutParams.MATCH_PARENT,
				(int) (50 * AppConfig.widthScale), new int[] { 0, 40 }, null);
	}

	/**
	 * 显示列表
	 */
	public synchronized void bindSearchResults(InfoBaseStore config,
			String searchWord, Refreshable completionListener,int loadWhat) {
		// There is no null check on config, so a null store fails at getAll below.
		emptyText.setVisibility(View.GONE);
		this.searchStr = searchWord;
		// loadWhat comes from the caller rather than initPageSize and is kept for onPageChanged.
		this.loadWhat = loadWhat;
		this.completionListener = completionListener;
		this.config = config;
		songs = config.getAll("m_song");
		// The local dataSize shadows the inherited field; both hold songs.length.
		int dataSize = songs.length;
		this.dataSize = songs.length;
		int size = dataSize;
		// 获取搜索结果中歌曲总数
		if (config.getFirst("resp_search") != null) {
			int total = config.getFirst("resp_search").getInt("total");
			// Ceiling division of the reported total. For example, 15 results give 2 full pages
			// plus a third for the remaining 1.
			pageCount = total / pageSize;
			if (total % pageSize != 0) {
				pageCount++;
			}
		} else {
			pageCount = size / pageSize;
			if (size % pageSize != 0) {
				pageCount++;
			}
		}
		// Arrow visibility follows the songs held, not the reported total.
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
		// The list is shown again here, since an empty result may have hidden it.
		listContainer.setVisibility(View.VISIBLE);
		int itemNum = size - (currentPage - 1) * pageSize;

		boolean needNewFocusItem = FocusUtils.hideFromIndex(listContainer,
				itemNum);
		int viewSizeInContainer = listContainer.getChildCount();
		for (int i = (currentPage - 1) * pageSize; i < size; i++) {
			MusicListItemView rl = null;
			int viewIndex = i - (currentPage - 1) * pageSize;
			boolean existedView = false;
			if (viewIndex < viewSizeInContainer) {
				existedView = true;
				rl = (MusicListItemView) FocusUtils.findChildByIndex(
						listContainer, viewIndex);
			} else {
				rl = new MusicListItemView(getContext(),dataSource);
				rl.setFocusable(true);
				rl.setFocusableInTouchMode(true);
				FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (53 * AppConfig.heightScale));
				itemParams.topMargin = 20 + (int) (53
						* (i % pageSize) * AppConfig.heightScale);
				rl.setLayoutParams(itemParams);
				rl.setTag(R.id.tag_index, viewIndex);
				rl.setOnKeyListener(this);
			}
			// Each row's marquee is refreshed before rebinding, whether the row is reused or new.
			rl.refreshMarquee();
			rl.setVisibility(View.VISIBLE);
			// The plain tag holds the absolute result index.
			rl.setTag(i);
			rl.setId(itemId(i));
			rl.bind(songs[i], i);
			// 初始化按钮
			if (viewIndex != pageSize - 1) {
				// 不是最后一个
				rl.setNextFocusDownId(itemId(viewIndex + 1));
			}
			if (viewIndex % pageSize != 0) {
				rl.setNextFocusUpId(itemId(viewIndex - 1));
			}
			if (needNewFocusItem && i == size - 1) {
				rl.requestFocus();
			}
			if (!existedView) {
				listContainer.addView(rl);
			}
		}
		if (needNewFocusItem) {
			FocusUtils.moveFocus(listContainer, itemNum, 0);
		}
		pageBusy = false;
	}

	public void initPageSize() {
		// Only pageSize is set here; loadWhat arrives with each bindSearchResults call.
		pageSize = 7;
	}

	@Override
	public void onPageChanged() {
		// The repeat waits until a first bind has stored the store and listener; dataSource must
		// also be set.
		if (this.dataSource != null && config != null && completionListener != null) {
			this.bindSearchResults(config, searchStr, completionListener, loadWhat);
		}
	}
}
