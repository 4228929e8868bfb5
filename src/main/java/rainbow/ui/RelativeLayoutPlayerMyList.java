/*
 * Shows the user's song list as pages of eight KtvListItemView rows, reusing the views already in
 * the base class's list container. showSongs first stores the data source, listener and list, then
 * handles the empty case. Otherwise it computes pages, arrows and focus before binding each song
 * of the current page and linking its up, down, left and right focus. onPageChanged reruns it with
 * the cached list.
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

public class RelativeLayoutPlayerMyList extends PagedResultLayout{
	
	KeyHandler interfaceNavigation = null;
	PageController songListener = null;
	
	/**
	 * Both listeners are attached again to every row's add and delete buttons on each render,
	 * reused rows included.
	 */
	View.OnKeyListener titleKeyListener = new MyListPrevKeyListener(this);
	View.OnKeyListener actionKeyListener = new MyListNextKeyListener(this);
	
	public RelativeLayoutPlayerMyList(Context context) {
		super(context);
		initColumns();
	}

	public RelativeLayoutPlayerMyList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColumns();
}

	public RelativeLayoutPlayerMyList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initColumns();
	}
	
	private void initColumns() {
		pageSize = 8;
		loadWhat = 8;
	}
	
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
		
		// Stored before the empty check, so an empty list replaces cachedItems, and a later
		// onPageChanged renders the empty prompt again.
		this.dataSource = dataSource;
		this.songListener = songListener;
		cachedItems = datas;
		
		// A null or empty list shows the prompt, clears pageBusy and returns without touching the
		// container or the arrows.
		if (datas == null || datas.size() == 0) {
			setPromptText("暂无歌曲");
			pageBusy = false;
			return;
		}

		showList();
		dataSize = datas.size();
		int size = datas.size();
		pageCount = size / pageSize;
		if (size % pageSize != 0) pageCount++;
		if (currentPage > pageCount)
			currentPage = pageCount;
		
		if (listContainer == null) {
			initList(dataSource, (int) (560 * AppConfig.widthScale), LayoutParams.WRAP_CONTENT, 0, new int[] {(int)(10*AppConfig.widthScale),(int)(10*AppConfig.widthScale)},new int[] {RelativeLayout.CENTER_HORIZONTAL});
		}
		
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
		
		// Caps size at the end of the current page. With 9 songs, page 2 keeps 9, so
		// sizeCurrentPage becomes 1.
		if (size > currentPage * pageSize)
			size = currentPage * pageSize;
		
		int sizeCurrentPage = size - (currentPage - 1) * pageSize;
		int sizeCurrentListContainer = listContainer.getChildCount();
		// Example: a full page left 8 rows, and page 2 holds 1 song. Focus on row 5 (position 6 >
		// 1) moves to the first row's delete button when layout_location_position is 2, otherwise
		// to its add button, before the later rows are hidden.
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
		
		// The result decides whether the last row requests focus and whether a second hide runs
		// after binding.
		boolean haveFocused = FocusUtils.hideFromIndex(listContainer, sizeCurrentPage);
		int sizeChild = listContainer.getChildCount();
		for (int i = (currentPage - 1) * pageSize; i < size; i++) {
			int index = i - (currentPage - 1) * pageSize;
			boolean canReuse = false;
			KtvListItemView songItem = null;
			// Rows are reused by their tag_index slot. Only new slots get a view, sized 560 by 53
			// scaled pixels and placed 53 scaled pixels per slot below a 20-pixel offset.
			if (index < sizeChild) {
				songItem = (KtvListItemView) FocusUtils.findChildByIndex(listContainer, index);
				canReuse = true;
			} else {
				songItem = new KtvListItemView(getContext(), dataSource);
				songItem.setFocusable(false);
				songItem.setFocusableInTouchMode(false);
				songItem.setInterfaceNavigation(interfaceNavigation);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (560 * AppConfig.widthScale),
						(int) (53 * AppConfig.heightScale));
				param.topMargin = (int) (i % pageSize * 53 * AppConfig.heightScale) + 20;
				songItem.setLayoutParams(param);
				songItem.setTag(R.id.tag_index, index);
			}
			
			songItem.setVisibility(View.VISIBLE);
			songItem.addButton.setOnKeyListener(titleKeyListener);
			songItem.deleteButton.setOnKeyListener(actionKeyListener);
			
			InfoBase info = InfoBase.toInfoBase("m_song", ((BeanMusic) datas.get(i)).getData());
			songItem.setId(getItemId(i));
			// Set on every bind, so a reused row takes the handler passed to this call and not
			// only the one it was created with.
			songItem.setInterfaceNavigation(interfaceNavigation);
			songItem.bind(info.get("cname"), info.get("names_art"), (BeanMusic) datas.get(i), i, songListener);

			// The page's last row sends downward focus to the view with id img_search, and every
			// other row links to the next slot's id.
			if (i != size - 1)
				songItem.setNextFocusDownId(getItemId(i+1));
			else
				songItem.setNextFocusDownId(R.id.img_search);
			if (i % pageSize != 0)
				songItem.setNextFocusUpId(getItemId(i-1));
			// 对左右箭头的处理
			if (leftArrow.getVisibility() == View.VISIBLE) {
				songItem.setNextFocusLeftId(leftArrow.getId());
			}
			if (rightArrow.getVisibility() == View.VISIBLE) {
				songItem.setNextFocusRightId(rightArrow.getId());
			}
			// Focus goes to the last row's add button, because the row itself was made
			// non-focusable.
			if(haveFocused && i == size - 1)
				songItem.addButton.requestFocus();
				if (!canReuse) {
					listContainer.addView(songItem);
				}
		}
		if (haveFocused)
			FocusUtils.hideFromIndex(listContainer, sizeCurrentPage);
		
		pageBusy = false;
		
	}
	
	@Override
	public void onPageChanged(){
		// dataSource is stored on every showSongs call, even an empty one, so this works after any
		// call. Passing 0 sends focus fallbacks to the add buttons.
		if (dataSource != null) {
			showSongs(dataSource, cachedItems, interfaceNavigation, songListener, 0);
		}
	}

	public void setInterfaceNavigation(KeyHandler interfaceNavigation) {
		this.interfaceNavigation = interfaceNavigation;
	}
}
