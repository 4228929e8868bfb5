/*
 * Shows the play history as pages of up to pageSize MvHistoryItemView rows, and each row has a
 * play button and a delete button. setMusicList works out the page count and arrow visibility from
 * the list, reuses the rows already in listContainer or creates new ones, and wires the D-pad
 * focus ids between rows and arrows. A delete click stores the row's page offset in
 * AppConfig.deletedRow and calls MusicHelper.updateRecent. setPage rebuilds from
 * AppConfig.historyList, and when it passes loadWhat 2, setMusicList puts focus back on a delete
 * button. Paging state such as pageSize, currentPage, pageCount, dataSource, the arrows and
 * pageBusy comes from PagedResultLayout.
 */
package rainbow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

import rainbow.bean.BeanMusic;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.FocusUtils;
import rainbow.dispatch.MusicHelper;
import rainbow.listener.InfoTypeClickListener;
import rainbow.player.PlaybackCallback;

public class RelativeLayoutHistoryMvList extends PagedResultLayout  {

	/**
	 * Both are kept from the last setMusicList call, so setPage can rebuild the list and onClick
	 * can map a row to its song.
	 */
	PlaybackCallback callback = null;
	ArrayList musicList;

	public RelativeLayoutHistoryMvList(Context context) {
		super(context);
	}

	public RelativeLayoutHistoryMvList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initPageSettings sets 8 rows per page, which matches the eight named slot ids in
		// getItemViewId.
		initPageSettings();
	}

	public RelativeLayoutHistoryMvList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageSettings();
	}

	/**
	 * Maps an absolute index to a page slot id, so a row keeps the same view id on every page. For
	 * example, index 10 with pageSize 8 gives offset 2, which maps to list_item3. The default
	 * branch is reached only when pageSize is larger than 8.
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
		initList(listener, (int) (680 * com.config.AppConfig.widthScale), FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * com.config.AppConfig.widthScale), new int[] { 10, 10 }, null);
	}

	/**
	 * Play buttons share the LeftKeyListener and delete buttons share the RightKeyListener; each
	 * listener is created once per layout.
	 */
	View.OnKeyListener titleKeyListener = new LeftKeyListener(this);
	View.OnKeyListener buttonKeyListener = new RightKeyListener(this);
	

	public synchronized void setMusicList(final ArrayList list,
			final PlaybackCallback callback,final int loadWhat) {
		// If the list is empty or there is no dataSource, a placeholder is shown through putParam
		// and callback, musicList and the page state are left as they were.
		if (list == null || list.size() == 0 || dataSource == null) {
			putParam("暂无歌曲", "");
			return;
		}
		this.callback = callback;
		this.musicList = list;
		int len = list.size();
		this.dataSize = list.size();
		// This is a ceiling division: 17 items with pageSize 8 give 2, plus 1, so 3 pages. If the
		// list shrinks, currentPage is clamped; for example, 16 items after a delete on page 3
		// bring it down to page 2.
		pageCount = len / pageSize;
		if (len % pageSize != 0) {
			pageCount++;
		}
		if (currentPage > pageCount) {
			currentPage = pageCount;
		}

		// Arrows appear only when there is more than one page: the first page shows only the right
		// arrow, the last page only the left, and middle pages show both.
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
		// len becomes the exclusive end index of the current page, and count is the number of rows
		// on it. For example, 17 items on page 3 give len 17 and count 1; on page 2 they give len
		// 16 and count 8.
		if (len > currentPage * pageSize) {
			len = currentPage * pageSize;
		}

		int count = len - ((currentPage - 1) * pageSize);
		// The boolean returned here decides whether focus is later moved to the last row built.
		boolean hasFocus = FocusUtils.hideFromIndex(listContainer, count);
		
		// 刷新后让焦点回到对应条目的删除按钮
		if(loadWhat == 2 && AppConfig.deletedRow == count){
			// deletedRow holds the deleted row's page offset. If it equals the new count, the
			// deleted row was the last one on the page, so the row at offset deletedRow-1 gets
			// focus. For example, a page of 5 rows after deleting offset 4 gives count 4, and the
			// row at offset 3 is focused.
			for(int i = 0;i < count;i++)
			{
				Object ob = listContainer.getChildAt(i).getTag(R.id.tag_index);
				if(ob != null && (ob instanceof Integer) && (Integer)ob == AppConfig.deletedRow -1){
					MvHistoryItemView item = (MvHistoryItemView)listContainer.getChildAt(i);
					item.deleteButton.requestFocus();
					// Clearing hasFocus stops the request at the end of the loop from moving focus
					// away from this delete button.
					hasFocus = false;
					break;
				}
			}
		}

		// Offsets below lastCount reuse views that already exist. tag_index is set only when a row
		// is created, because a reused view keeps the same offset.
		int lastCount = listContainer.getChildCount();
		for (int i = (currentPage - 1) * pageSize; i < len; i++) {
			int offset = i - (currentPage - 1) * pageSize;
			MvHistoryItemView item = null;
			boolean exists = false;
			if (offset < lastCount) {
				item = (MvHistoryItemView) FocusUtils.findChildByIndex(listContainer, offset);
				exists = true;
			} else {
				item = new MvHistoryItemView(getContext(), dataSource);
				item.setTag(R.id.tag_index, offset);
				item.playButton.setTag(R.id.tag_index, offset);
				item.deleteButton.setTag(R.id.tag_index, offset);
				item.setFocusable(false);
				item.setFocusableInTouchMode(false);
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (53 * com.config.AppConfig.heightScale));
				// Rows are stacked 53 scaled units apart below a 20 px top offset; slot 3, for
				// example, gets 159 times heightScale plus 20.
				llp.topMargin = (int) ((i % pageSize) * 53 * com.config.AppConfig.heightScale) + 20;
				item.setLayoutParams(llp);
			}
			
			item.setVisibility(View.VISIBLE);
			// Only the very first build of the first row takes focus on its play button.
			if(lastCount == 0 && i ==0){
				item.playButton.requestFocus();
			}
			
			item.deleteButton.setOnClickListener(this);

			item.deleteButton.setOnKeyListener(buttonKeyListener);
			item.playButton.setOnKeyListener(titleKeyListener);
			// The plain tag i is the absolute index into the list, which onClick uses; it is
			// separate from the page offset stored under tag_index.
			InfoBase base = InfoBase.toInfoBase("m_song", ((BeanMusic)list.get(i)).getData());
			item.playButton.setOnClickListener(new InfoTypeClickListener(base));
			item.playButton.setTag(i);
			item.deleteButton.setTag(i);
			item.setId(getItemViewId(i));
			item.bind(base,i);

			// Down goes to the next slot except from the last row, up goes to the previous slot
			// except from a page's first slot, and left and right go to whichever arrows are
			// visible.
			if (i != len - 1) {
				item.setFocusDownId(getItemViewId(i + 1));
			}
			if (i % pageSize != 0) {
				item.setFocusUpId(getItemViewId(i - 1));
			}
			if (leftArrow.getVisibility() == View.VISIBLE) {
				item.setLeftFocusId(leftArrow.getId());
			}
			if (rightArrow.getVisibility() == View.VISIBLE) {
				item.setRightFocusId(rightArrow.getId());
			}
			if (!exists) {
				listContainer.addView(item);
			}
			if (i == len - 1 && hasFocus) {
				item.playButton.requestFocus();
			}
		}
		FocusUtils.hideFromIndex(listContainer, count);
		// The paging flag is cleared only after the page has been fully built.
		pageBusy = false;
	}

	@Override
	public void setPage(int page) {
		// The page argument is passed on as loadWhat (2 after a delete); the list is rebuilt from
		// AppConfig.historyList at currentPage.
		if (dataSource != null && AppConfig.historyList != null && callback != null) {
			setMusicList(AppConfig.historyList, callback, page);
		}
	}

	public void initPageSettings() {
		pageSize = 8;
		loadWhat = 3;
	}

	@Override
	public void onPageChanged() {
		setPage(0);

	}

	@Override
	public void onClick(View v) {
		// The plain tag selects the song in musicList, while tag_index, the page offset, is stored
		// in deletedRow for the focus restoration in setMusicList.
		int index = (Integer) v.getTag();
		switch (v.getId()) {

		case R.id.img_delete:
			AppConfig.deletedRow = (Integer) v.getTag(R.id.tag_index);
			MusicHelper.updateRecent(v.getContext(), ((BeanMusic) musicList.get(index))
					.getId(), 100, this);
			break;
		}

	}
}
