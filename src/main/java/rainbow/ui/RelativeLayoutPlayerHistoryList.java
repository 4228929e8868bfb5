/*
 * Shows the play history as pages of eight song rows inside the list container kept by the paged
 * base class, reusing row views from page to page. showSongs works out the page count, clamps the
 * current page and sets the page arrows. It then moves focus off rows that are about to be hidden,
 * binds each song of the page to a HistoryKtvItem, and links up and down focus through the slot
 * ids from getItemId. onPageChanged calls showSongs again with the cached list.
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

import java.util.ArrayList;

import rainbow.bean.BeanMusic;
import rainbow.bean.InfoBase;
import rainbow.dispatch.FocusUtils;
import rainbow.player.KeyHandler;
import rainbow.player.PageController;

public class RelativeLayoutPlayerHistoryList extends PagedResultLayout {	
	
	/**
	 * Set only by setInterfaceNavigation. showSongs does not store its own argument of this name,
	 * and onPageChanged passes this field back in.
	 */
	KeyHandler interfaceNavigation = null;
	PageController songListener = null;

	/**
	 * Goes on the add button of each newly created row. The next listener goes on that row's
	 * delete button.
	 */
	View.OnKeyListener titleKeyListener = new HistoryPrevKeyListener(this);
	View.OnKeyListener actionKeyListener = new HistoryNextKeyListener(this);
	
	public RelativeLayoutPlayerHistoryList(Context context) {
		super(context);
		initColumns();
	}

	public RelativeLayoutPlayerHistoryList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColumns();
	}

	public RelativeLayoutPlayerHistoryList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initColumns();
	}
	
	private void initColumns() {
		pageSize = 8;
		loadWhat = 9;
	}
		
	/**
	 * Picks one of eight row ids from the position's slot within the page: position 10 gives 10 %
	 * 8 = 2, so list_item3, and each slot keeps the same id on every page.
	 */
	private int getItemId(int position){
		int id = R.id.list_item7;
		switch(position % pageSize){
			case 0:
				id = R.id.list_item1;
				break;
			case 1:
				id = R.id.list_item2;
				break;
			case 2:
				id = R.id.list_item3;
				break;
			case 3:
				id = R.id.list_item4;
				break;
			case 4:
				id = R.id.list_item5;
				break;
			case 5:
				id = R.id.list_item6;
				break;
			case 6:
				id = R.id.list_item7;
				break;
			case 7:
				id = R.id.list_item8;
				break;
			default:
				id = 2131099677 + position - pageSize + 1;
				break;		
		}
		return id;
	}

	public synchronized void showSongs(ViewEventListener dataSource, ArrayList datas,
			KeyHandler interfaceNavigation, PageController songListener, int layout_location_position) {
		// A null or empty list only shows the prompt, and cachedItems and dataSource keep their
		// earlier values.
		if(datas != null && datas.size() > 0){
			showList();	
			this.songListener = songListener;
			this.dataSource = dataSource;
			cachedItems = datas;
			int size = datas.size();
			// Ceiling division: 19 songs give 2 full pages plus 3 more songs, so 3 pages.
			pageCount = size / pageSize;
			if (size % pageSize != 0) pageCount++;
			if (currentPage > pageCount)
				currentPage = pageCount;
			if (listContainer == null){
				initList(dataSource, (int) (560 * AppConfig.widthScale), LayoutParams.WRAP_CONTENT, 0, new int[] {(int)(10*AppConfig.widthScale),(int)(10*AppConfig.widthScale)},new int[] {RelativeLayout.CENTER_HORIZONTAL});
			}
			dataSize = datas.size();
			if (size > pageSize) {
				
				if (currentPage == 1)
				{
					rightArrow.setVisibility(View.VISIBLE);
					leftArrow.setVisibility(View.GONE);
				}
				else if (currentPage == pageCount)
				{
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.GONE);
				}
				else
				{
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				}
			} else {
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
			}
			// size becomes the exclusive end of the current page: with 19 songs, page 2 gives 16
			// and page 3 keeps 19, so sizeCurrentPage is 8 or 3.
			if (size > currentPage * pageSize)
				size = currentPage * pageSize;
			
			int sizeCurrentPage = size - (currentPage - 1) * pageSize;
			int sizeCurrentListContainer = listContainer.getChildCount();
			// The container holds more rows than this page needs. If the focused row is one of
			// those to be hidden, focus first moves to the last kept row: its delete button when
			// layout_location_position is 2, otherwise its add button.
			if (sizeCurrentListContainer > sizeCurrentPage) {
				int top = -1;
				for (int i = 0; i < sizeCurrentListContainer; ++i) {
					View v = listContainer.getChildAt(i);
					if (v.findFocus() != null) {
						top = (Integer) v.getTag(R.id.tag_index);
						break;
					}
				}
				if (top != -1) {
					top += 1;
					if (top > sizeCurrentPage) {
						for (int i = 0; i < sizeCurrentListContainer; ++i) {
							View v = listContainer.getChildAt(i);
							int index = (Integer) v.getTag(R.id.tag_index);
							if (index == sizeCurrentPage - 1) {
								if (layout_location_position == 2) {
									listContainer.getChildAt(i).findViewById(R.id.img_delete).requestFocus();
								} else {
									listContainer.getChildAt(i).findViewById(R.id.img_add).requestFocus();
								}
								break;
							}
						}
					}
				}
			}
			
			// Its result decides whether the last row takes focus and whether this hide is
			// repeated after binding.
			boolean haveFocused = FocusUtils.hideFromIndex(listContainer, sizeCurrentPage);
			int sizeChild = listContainer.getChildCount();
			for (int i = (currentPage - 1) * pageSize; i < size; i++) {
				int index = i - (currentPage - 1) * pageSize;
				boolean canReuse = false;
				HistoryKtvItem songItem = null;
				// Existing children are reused by slot. Only missing slots get a new row, which is
				// added to the container after it is bound.
				if (index < sizeChild) {
					songItem = (HistoryKtvItem) FocusUtils.findChildByIndex(listContainer, index);
					canReuse = true;
				} else {
					songItem = new HistoryKtvItem(getContext(), dataSource);
					songItem.setFocusable(false);
					songItem.setFocusableInTouchMode(false);
					songItem.setInterfaceNavigation(interfaceNavigation);
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (560 * AppConfig.widthScale),
							(int) (53 * AppConfig.heightScale));
					// Rows stack by slot, so slot 3 sits 3 * 53 * heightScale + 20 pixels from the
					// top.
					param.topMargin = (int) (i % pageSize * 53 * AppConfig.heightScale) + 20;
					songItem.setLayoutParams(param);
					songItem.setTag(R.id.tag_index, index);
					songItem.addButton.setOnKeyListener(titleKeyListener);
					songItem.deleteButton.setOnKeyListener(actionKeyListener);
				}
				songItem.setVisibility(View.VISIBLE);
				
				InfoBase info = InfoBase.toInfoBase("m_song", ((BeanMusic) datas.get(i)).getData());
				songItem.setId(getItemId(i));
				songItem.bind(info.get("cname"), info.get("names_art"), (BeanMusic) datas.get(i), i, songListener);

				// Down links stop at the page's last row and up links at its first, so no explicit
				// link points past the page's edges.
				if (i != size - 1)
					songItem.setNextFocusDownId(getItemId(i+1));
				if (i % pageSize != 0)
					songItem.setNextFocusUpId(getItemId(i-1));
				if (haveFocused && i == size - 1)
					songItem.requestFocus();
				if (!canReuse) {
					listContainer.addView(songItem);
				}
			}
			if (haveFocused)
				FocusUtils.hideFromIndex(listContainer, sizeCurrentPage);
				
		}else{
			setPromptText("暂无歌曲");
		}
		pageBusy = false;
	}
	
	@Override
	public void onPageChanged(){
		// Does nothing until a non-empty showSongs has set dataSource. Passing 0 makes any focus
		// fallback pick the add button.
		if (dataSource != null) {
			showSongs(dataSource, cachedItems, interfaceNavigation, songListener, 0);
		}
	}

	public void setInterfaceNavigation(KeyHandler interfaceNavigation) {
		this.interfaceNavigation = interfaceNavigation;
	}
}
