/*
 * Shows one page of eight song rows from an InfoBaseStore as MusicAddItemView rows whose add
 * buttons open a MusicPanelClickListener for their song. bindSongs returns without change when an
 * argument or dataSource is null, or when the store holds no songs. A singer-song response total,
 * when present, sets the page count and switches each row's plain tag to a page-relative index.
 * Rows are reused by slot, focus is chained through per-slot ids, and the first row is asked to
 * take focus when no bound add button already has it.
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
import rainbow.listener.MusicPanelClickListener;
import rainbow.player.Refreshable;

public class RelativeLayoutMusicListPlayerKtv extends PagedResultLayout {

	public RelativeLayoutMusicListPlayerKtv(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPageSize(context);
	}

	public RelativeLayoutMusicListPlayerKtv(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageSize(context);
	}

	public RelativeLayoutMusicListPlayerKtv(Context context) {
		super(context);
		initPageSize(context);
	}

	private void initPageSize(Context context) {
		// pageSize 8 and loadWhat 6 are set by every constructor.
		pageSize = 8;
		loadWhat = 6;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Same slot mapping through i % pageSize; with pageSize 8, all eight cases are reachable and
	 * the default is never taken.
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
		// The list height fits eight 53-pixel rows plus 14, all scaled; at heightScale 1 that is
		// 438.
		super.initList(listener, (int) (873 * AppConfig.widthScale),
				(int) (pageSize * 53 * AppConfig.heightScale + 14
						* AppConfig.heightScale),
				(int) (50 * AppConfig.widthScale), new int[] { 20, 20 }, null);
	}

	/**
	 * 显示列表
	 */
	public synchronized void bindSongs(InfoBaseStore config,
			Refreshable completionListener) {
		// Guards every input here, so onPageChanged can call this without its own checks.
		if (dataSource == null || config == null || completionListener == null) {
			return;
		}
		this.config = config;
		this.completionListener = completionListener;
		songs = config.getAll("m_song");
		// An empty song list leaves the previous page and the arrows unchanged.
		if (songs == null ||songs.length == 0) {
			return;
		}
		boolean getSingerSong = false;
		int size = 0;
		// 获取搜索结果中歌曲总数
		if (config.getFirst("resp_getsingersong") != null) {
			size = config.getFirst("resp_getsingersong").getInt("total");
			pageCount = size / pageSize;
			// Marks singer-song mode for the row tags set below.
			getSingerSong = true;
		} else {
			size = songs.length;
			pageCount = size / pageSize;
		}
		// Set before the arrow logic, from the records held rather than the reported total.
		dataSize = songs.length;
		if (size % pageSize != 0) {
			pageCount++;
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
		if (size > songs.length) {
			size = songs.length;
		}
		int itemNum = size - (currentPage - 1) * pageSize;
		boolean needNewFocusItem = FocusUtils.hideFromIndex(listContainer,
				itemNum);
		// Declared outside the loop; each pass reassigns it before use.
		MusicAddItemView rl = null;
		int viewSizeInContainer = listContainer.getChildCount();
		boolean hasFocused = false;
		for (int i = (currentPage - 1) * pageSize; i < size; i++) {
			int viewIndex = i - (currentPage - 1) * pageSize;
			boolean existedView = false;
			if (viewIndex < viewSizeInContainer) {
				existedView = true;
				rl = (MusicAddItemView) FocusUtils.findChildByIndex(
						listContainer, viewIndex);
			} else {
				rl = new MusicAddItemView(getContext(),dataSource);
				rl.setFocusable(false);
				rl.setFocusableInTouchMode(false);
				FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (53 * AppConfig.heightScale));
				// Rows are stacked 53 scaled pixels apart below a 20-pixel offset.
				itemParams.topMargin = 20 + (int) (53
						* (i % pageSize) * AppConfig.heightScale);
				rl.setLayoutParams(itemParams);
				rl.setTag(R.id.tag_index, viewIndex);
				// Only newly created rows get the key listener; reused rows keep the one set when
				// they were created.
				rl.addButton.setOnKeyListener(this);
			}
			rl.setVisibility(View.VISIBLE);
			rl.addButton
					.setOnClickListener(new MusicPanelClickListener(songs[i]));

			if (getSingerSong) {
				// For example, on page 2 the song at i = 9 is tagged 1 in singer-song mode and 9
				// otherwise.
				rl.setTag(i - (currentPage - 1) * pageSize);
			} else {
				rl.setTag(i);
			}
			rl.addButton.setId(itemId(i));

			rl.addButton.setTag(R.id.img_add);
			if (rl.addButton.isFocused()) {
				hasFocused = true;
			}
			rl.bind(songs[i].get("cname"), songs[i].get("names_art"), i);
			if (i != size - 1) {
				rl.addButton.setNextFocusDownId(itemId(i + 1));
				rl.addButton.setTag(R.id.no_bottom, false);
			} else {
				rl.addButton.setTag(R.id.no_bottom, true);
			}
			// Only rows that are not first on their page link up to the previous slot.
			if (i % pageSize != 0) {
				rl.addButton.setNextFocusUpId(itemId(i - 1));
			}
			if (needNewFocusItem && i == size - 1) {
				rl.addButton.requestFocus();
			}
			if (!existedView) {
				listContainer.addView(rl);
			}
		}
		// With no focused add button among the bound rows, the first child is asked to take focus.
		if (listContainer.getChildCount() > 0 && !hasFocused) {
			listContainer.getChildAt(0).requestFocus();
		}
		if (needNewFocusItem) {
			FocusUtils.moveFocus(listContainer, itemNum, 0);
		}
		pageBusy = false;
	}

	

	@Override
	public void setPage(int currentPage) {
	}

	@Override
	public void onPageChanged() {
		// No null checks are needed here because bindSongs returns early on null inputs.
		bindSongs(config, completionListener);
	}
}
