/*
 * Shows a paged list in a frame container between two arrows, or a centered text prompt in its
 * place. Paging state is currentPage, pageCount and dataSize. nextPage and prevPage move one
 * display page of pageSize items under the pageBusy guard and record the move in pendingNext or
 * pendingPrev, so reset can roll a forward step back. Loading runs through the PlayerController
 * methods: startLoad stores a provider and opens a prompt, setCallback registers that provider
 * once and afterwards a request picked by loadWhat, and setMode feeds success or failure back into
 * the view.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.BaseActivity;
import com.listener.ViewEventListener;
import com.velrelor.BaseLoadThread;
import com.util.StringUtil;
import com.util.ToastUtil;
import com.view.RelativeLayoutBase;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

import rainbow.bean.BeanDialogInfo;
import rainbow.bean.InfoBase;
import rainbow.dispatch.InfoBaseStore;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestBuilder;
import rainbow.dispatch.RequestRegistry;
import rainbow.player.PageController;
import rainbow.player.PlaybackCallback;
import rainbow.player.PlayerController;
import rainbow.player.Refreshable;
import rainbow.task.SearchRequestTask;
import rainbow.task.InfoRequestTask;
import rainbow.task.GedanRequestTask;

public class PagedResultLayout extends RelativeLayoutBase implements View.OnClickListener, View.OnKeyListener, PlayerController,
		PageController {
	public PagedResultLayout(Context context) {
		super(context);
		initEmptyView(context);
	}

	public PagedResultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEmptyView(context);
	}

	public PagedResultLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEmptyView(context);
	}

	/**
	 * Runs from every constructor after the field initializers, so emptyHint already holds its
	 * default text; the prompt starts hidden and centered until showPromptAndSearch shows it.
	 */
	private void initEmptyView(Context context) {
		emptyText = new TextView(context);
		LayoutParams tvParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyText.setLayoutParams(tvParams);
		emptyText.setVisibility(View.GONE);
		emptyText.setTextColor(Color.WHITE);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		emptyText.setText(emptyHint);
		addView(emptyText);
	}

	FrameLayout listContainer = null;
	ViewEventListener dataSource = null;
	View lastFocused = null;
	String emptyHint = "暂无数据";
	TextView emptyText;
	InfoBaseStore config = null;
	String searchStr = null;
	int loadWhat = 1;
	int pageSize = 7;
	/**
	 * Set by nextPage and prevPage. It is cleared only by reset, by a move rejected at either end,
	 * or by a failed load, so a successful load leaves it set until reset runs.
	 */
	boolean pageBusy = false;
	int currentPage = 1;
	int pageCount = 1;
	Refreshable completionListener = null;

	@Override
	public void reset() {
		// Rolls back the increment a still-pending nextPage made; a pending backward move is only
		// cleared, not undone.
		if (pendingNext) currentPage--;
		pendingNext = pendingPrev = false;
		pageBusy = false;
	}

	int dataSize = 0;

	public void initList(ViewEventListener dataSource, int width, int height,
			int leftMargin, int[] arrowMargins, int[] rules) {
		this.dataSource = dataSource;
		// Only the first call builds the container and arrows; later calls just swap dataSource
		// and ignore the size, margin and rule arguments.
		if (listContainer == null) {
			listContainer = new FrameLayout(getContext());
			LayoutParams containerParams = new LayoutParams(width,
					height);
			if (rules != null) {
				for (int r : rules) {
					containerParams.addRule(r);
				}
			}
			containerParams.leftMargin = leftMargin;
			listContainer.setLayoutParams(containerParams);

			// arrowMargins needs at least two entries: index 0 for the left arrow, index 1 for the
			// right.
			leftArrow = new ArrowImageView(this.getContext(),
					R.id.img_list_left, dataSource, this, arrowMargins[0]);
			rightArrow = new ArrowImageView(this.getContext(),
					R.id.img_list_right, dataSource, this, arrowMargins[1]);
			leftArrow.setNextFocusLeftId(R.id.img_list_right);
			rightArrow.setNextFocusRightId(R.id.img_list_left);
			leftArrow.setFocusable(false);
			rightArrow.setFocusable(false);
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			addView(leftArrow);
			addView(rightArrow);

			listContainer.setFocusable(false);
			listContainer.setFocusableInTouchMode(false);
			setFocusable(false);
			setFocusableInTouchMode(false);
			addView(listContainer);

		}
	}

	BaseLoadThread dataProvider = null;

	public void startLoad(BaseLoadThread dataProvider, ViewEventListener listener,
			Refreshable completionListener) {
		this.dataProvider = dataProvider;
		this.completionListener = completionListener;
		// Keeps the provider and completion listener for setCallback and setMode, then opens the
		// prompt with listContainer, which stays null until initList has run.
		Navigator.showPrompt((BaseActivity) getContext(), this,
				BeanDialogInfo.getInstance(this, listContainer));
	}

	@Override
	public void setCallback(PlaybackCallback callback) {
		// Saves the focused row before any request so that a later successful load can return
		// focus to it in handleLoadResult.
		if (listContainer != null) {
			lastFocused = listContainer.getFocusedChild();
		}
		// each request fetches two display pages at once
		if (firstLoad && dataProvider != null) {
			firstLoad = false;
			RequestRegistry.registerRequest(dataProvider, callback);
		} else if (loadWhat == 1) {
			// currentPage 1 or 2 maps to server page 1, and 3 or 4 to server page 2, each holding
			// pageSize * 2 items (14 by default). For loadWhat 1 to 6, config must be set, since
			// only loadWhat 0 checks it.
			RequestRegistry.registerRequest(new SearchRequestTask(
					RequestBuilder.buildSearchRequest(
							searchStr,
							(currentPage - 1) / 2 + 1,
							pageSize * 2,
							config.getFirst("req_search").get("type"))),
					callback);
		} else if (loadWhat == 2) {
			// Singer-song request with a fixed type argument; loadWhat 6 builds the same request
			// but reads the type from config.
			RequestRegistry.registerRequest(
					new InfoRequestTask(RequestBuilder.buildSingerSongRequest(
							config.getFirst("req_getsingersong").get("id"),
							(currentPage - 1) / 2 + 1, pageSize * 2, "0")), callback);
		} else if (loadWhat == 3) {
			// Registers no request here.
			this.setPage(0);
		} else if (loadWhat == 4) {
			RequestRegistry.registerRequest(new SearchRequestTask(
					RequestBuilder.buildSearchRequest(
							searchStr,
							(currentPage - 1) / 2 + 1,
							pageSize * 2,
							config.getFirst("req_search").get("type"))),
					callback);
		} else if (loadWhat == 5) {
			RequestRegistry
					.registerRequest(
							new SearchRequestTask(RequestBuilder
									.buildSearchRequest(
											searchStr,
											(currentPage - 1) / 2 + 1,
											pageSize * 2,
											config.getFirst("req_search").get(
													"type"))), callback);
		} else if (loadWhat == 6) {
			RequestRegistry
					.registerRequest(
							new InfoRequestTask(
									RequestBuilder.buildSingerSongRequest(
											config.getFirst(
													"req_getsingersong").get(
													"id"), (currentPage - 1) / 2 + 1,
											pageSize * 2, config.getFirst(
													"req_getsingersong")
													.get("type"))), callback);
		} else if (loadWhat == 0 && config != null) {
			// When config is null, an m_gedan entry is absent, or loadWhat is outside 0 to 6, no
			// request is registered and the callback goes unused.
			InfoBase selected = config.getFirst("m_gedan");
			if (selected != null) {
				RequestRegistry
						.registerRequest(
								new GedanRequestTask(
										selected
												.get("id"),
										0, (currentPage - 1) / 2 + 1, pageSize * 2),
								callback);
			}
		}
	}

	/**
	 * On failure, putParam resets paging to page 1 and shows the failure text in place of the
	 * list, and the guard is freed. On success, focus only returns to the row saved by
	 * setCallback, if there is one.
	 */
	void handleLoadResult(boolean failed) {
		if (failed) {
			this.putParam("获取数据失败", "");
			pageBusy = false;
		} else if (lastFocused != null) {
			lastFocused.requestFocus();
		}
	}

	@Override
	public void setPage(int pageIndex) {

	}

	@Override
	public void setMode(int mode) {
		// Mode 99 runs the success path and refresh only when startLoad was given a completion
		// listener; mode 100 takes the failure path; any other mode does nothing.
		switch (mode) {
		case 99:
			if (completionListener != null) {
				handleLoadResult(false);
				completionListener.refresh();
			}
			break;
		case 100:
			handleLoadResult(true);
			break;
		}
	}

	public void onPageChanged() {

	}

	public void showList() {
		if (emptyText != null) {
			emptyText.setVisibility(View.GONE);
		}
		if (listContainer != null) {
			listContainer.setVisibility(View.VISIBLE);
		}
	}

	boolean firstLoad = true;
	ImageView leftArrow = null;
	ImageView rightArrow = null;

	@Override
	public void putParam(String strKey, String value) {
		showPromptAndSearch(strKey, value, -1);
	}

	public void showPromptAndSearch(String prompt, String searchStr,
			int emptyTextVisible) {
		this.searchStr = searchStr;
		// Paging restarts at page 1 with no loaded items on every call, even when prompt is empty
		// and the view is left as it was.
		this.currentPage = 1;
		this.dataSize = 0;
		if (!StringUtil.isEmpty(prompt)) {
			emptyHint = prompt;
			emptyText.setText(emptyHint);
			emptyText.setVisibility(View.VISIBLE);
			if (listContainer != null) {
				listContainer.setVisibility(View.GONE);
				if (leftArrow != null) {
					leftArrow.setVisibility(View.GONE);
				}
				if (rightArrow != null) {
					rightArrow.setVisibility(View.GONE);
				}
			}
		}
	}

	public String getSearchStr() {
		return searchStr;
	}

	boolean pendingPrev = false;
	boolean pendingNext = false;
	ArrayList items = null;

	ArrayList cachedItems = null;

	synchronized void nextPage() {
		if (!pageBusy) {
			pageBusy = true;
			currentPage++;
			// Past the last page the step is undone and the guard freed, and pendingNext stays
			// unset so reset will not decrement again.
			if (currentPage > pageCount) {
				currentPage--;
				pageBusy = false;
				ToastUtil.showToast((BaseActivity) getContext(), "当前已是最后一页");
			} else {
				pendingNext = true;
				// Example with pageSize 7, moving from page 2 to 3: page 3 starts at item 15. With
				// dataSize 14 the prompt opens to fetch more; with dataSize 21 onPageChanged runs
				// directly.
				if (dataSize < ((currentPage - 1) * pageSize + 1)) {
					Navigator.showPrompt((BaseActivity) getContext(), this,
							BeanDialogInfo.getInstance(this, listContainer));
				} else {
					this.onPageChanged();
				}
			}
		}
	}

	synchronized void prevPage() {
		if (!pageBusy) {
			pageBusy = true;
			currentPage--;
			// From page 1 the count drops to 0, so it is restored and a toast shown; unlike
			// nextPage, no dataSize check runs before onPageChanged.
			if (currentPage > 0) {
				pendingPrev = true;
				this.onPageChanged();
			} else {
				currentPage++;
				pageBusy = false;
				ToastUtil.showToast((BaseActivity) getContext(), "当前已是第一页");
			}
		}
	}

	@Override
	public void onClick(View view) {

	}

	public int getDataSize() {
		return dataSize;
	}

	/**
	 * Handles only key-down events. Right and left page the list, and down is swallowed when the
	 * view carries a true no_bottom tag, so focus cannot leave downward; other keys return false.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				nextPage();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				prevPage();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
					&& view.getTag(R.id.no_bottom) != null
					&& (Boolean) view.getTag(R.id.no_bottom)) {
				return true;
			}
		}
		return false;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setLoadWhat(int loadWhat) {
		this.loadWhat = loadWhat;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPromptText(String text) {
		this.showPromptAndSearch(text, "", -1);
	}
}
