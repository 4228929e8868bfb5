/*
 * Shows songs from an InfoBaseStore as pages of eight MusicListItemView rows. loadSongs reads
 * every m_song entry, takes the total from a resp_getsingersong or m_gedan record to get the page
 * count and arrows, and binds the rows of the current page from the songs array. It stores the
 * store, listener and loadWhat in inherited fields so onPageChanged can run it again for a new
 * currentPage. A row click copies the songs from that row to the end into AppConfig.searchList and
 * opens player type 1.
 */
package rainbow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.listener.ViewEventListener;
import com.ui.BaseActivity;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.FocusUtils;
import rainbow.dispatch.InfoBaseStore;
import rainbow.dispatch.Navigator;
import rainbow.player.Refreshable;

/**
 * 音乐列表
 */
public class RelativeLayoutMusicList extends PagedResultLayout{


	public RelativeLayoutMusicList(Context context) {
		super(context);
		// Each constructor sets eight rows per page after the superclass constructor has run.
		pageSize = 8;
	}

	public RelativeLayoutMusicList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pageSize = 8;
	}

	public RelativeLayoutMusicList(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageSize = 8;
	}

	/**
	 * Maps an absolute index to its page slot id, so the row at index 8 on page 2 reuses
	 * list_item1.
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

	public void layoutList(ViewEventListener listener) {
		initList(listener, (int) (710 * com.config.AppConfig.widthScale), FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * com.config.AppConfig.widthScale), new int[] { 10, 10 }, null);
	}

	/**
	 * Holds the m_song entries from the last load. They are indexed by absolute position, so the
	 * array has to reach into the current page.
	 */
	InfoBase[] songs = null;
	public synchronized void loadSongs(InfoBaseStore store,
			Refreshable completionListener,int loadWhat) {
		
		// Without a completion listener nothing is loaded and the previous state stays.
		if (completionListener == null)
			return;

		this.completionListener = completionListener;
		this.loadWhat = loadWhat;
		config = store;
		songs = store.getAll("m_song");

		// The singer record is checked first and the playlist record second. If neither exists,
		// total stays 0 and pageCount keeps its previous value. For example, a total of 30 gives
		// 3, plus 1, so 4 pages.
		int total = 0;
		if (store.getFirst("resp_getsingersong") != null) {
			total = store.getFirst("resp_getsingersong").getInt("total");
			pageCount = total / pageSize;
		} else if (store.getFirst("m_gedan") != null) {
			total = store.getFirst("m_gedan").getInt("total");
			pageCount = total / pageSize;
		}

		if (total % pageSize != 0) {
			pageCount++;
		}

		// dataSize counts the songs actually in the store, which can be fewer than total; the rows
		// follow dataSize, while the arrows and page count follow total.
		dataSize = songs.length;
		listContainer.setVisibility(View.VISIBLE);

		if (total > pageSize) {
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

		// total is capped to the end of the current page and serves as the index of the last row
		// for focus links. For example, total 30 on page 2 caps at 16, so the last row is index
		// 15.
		if (total > currentPage * pageSize) {
			total = currentPage * pageSize;
		}

		// For example, dataSize 16 on page 2 gives 8 rows, and the loop then runs i from 8 to end,
		// which is 16.
		int len = dataSize - (currentPage - 1) * pageSize;
		final boolean hasFocus = FocusUtils.hideFromIndex(listContainer, len);

		int lastCount = listContainer.getChildCount();

		int end = dataSize;
		if (dataSize > currentPage * pageSize) {
			end = currentPage * pageSize;
		}
		for (int i = (currentPage - 1) * pageSize; i < end; i++) {
			int offset = i - (currentPage - 1) * pageSize;
			MusicListItemView item = null;
			boolean exists = false;
			if (offset < lastCount) {
				item = (MusicListItemView) FocusUtils.findChildByIndex(listContainer, offset);
				exists = true;
			} else {
				item = new MusicListItemView(getContext(), dataSource);
				item.setFocusable(true);
				item.setFocusableInTouchMode(true);
				item.setTag(R.id.tag_index, offset);
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (53 * com.config.AppConfig.heightScale));
				llp.topMargin = (int) ((i % pageSize) * 53 * com.config.AppConfig.heightScale) + 20;
				item.setLayoutParams(llp);
				item.setOnKeyListener(this);
			}
			// Only the first build of the first row requests focus here.
			if(lastCount == 0 && i ==0){
				item.requestFocus();
			}
			item.setTag(i);
			item.setVisibility(View.VISIBLE);
			item.setId(getItemViewId(i));
			// The name text runs its marquee through the shared AppConfig handler.
			item.nameText.setHandler(AppConfig.handler);
			item.refreshMarquee();
			item.bind(songs[i], i);

			// Rows whose ctype is 3 get no click listener on this pass.
			if (songs[i].getInt("ctype") != 3) {
				item.setOnClickListener(this);
			}

			// The down link stops at index total - 1, and the first slot of each page has no up
			// link.
			if (i != total - 1) {
				item.setNextFocusDownId(getItemViewId(i + 1));
			}
			if (i % pageSize != 0) {
				item.setNextFocusUpId(getItemViewId(i - 1));
			}

			if (hasFocus && i == (total - 1)) {
				item.requestFocus();
			}
			if (!exists) {
				listContainer.addView(item);
			}
		}

		// Called again only when the flag was true; pageBusy is then cleared.
		if (hasFocus) {
			FocusUtils.hideFromIndex(listContainer, len);
		}
		pageBusy = false;
	}

	@Override
	public void onPageChanged() {
		// Repeats the last load at the new currentPage once loadSongs has stored its store and
		// listener.
		if (dataSource != null && config != null && completionListener != null) {
			loadSongs(config, completionListener, loadWhat);
		}
	}

	@Override
	public int getDataSize() {
		return this.songs != null?songs.length:0;
	}

	@Override
	public void onClick(View v) {
		// The play queue runs from the clicked song to the end of the array; clicking index 5 of
		// 16 songs queues 11.
		int index = (Integer) v.getTag();
		AppConfig.searchList = new ArrayList<InfoBase>();
		for (int i = index; i < songs.length; i++) {
			AppConfig.searchList.add(songs[i]);
		}
		Navigator.openPlayerType(
				((BaseActivity) getContext()), 1);
	}

	@Override
	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

}
