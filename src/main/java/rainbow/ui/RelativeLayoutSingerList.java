/*
 * Shows one page of singers as a grid of PosterItemView tiles, two rows of four, with paging
 * arrows. initLayout sets up the bitmap cache and list geometry. loadSingers reads the singers and
 * an optional server total from an InfoBaseStore, works out the page count and arrow visibility,
 * and binds the current page's slice into reused or new tiles. onPageChanged and setPage repeat
 * loadSingers with the saved store, search string and callback, so they do nothing before a first
 * load. A click maps a tile's tag back to its singer and goes to the InfoCallback or, without one,
 * opens that singer's music list.
 */
package rainbow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beans.BitmapManage;
import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.ui.BaseActivity;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.dispatch.FocusUtils;
import rainbow.dispatch.InfoBaseStore;
import rainbow.dispatch.Navigator;
import rainbow.player.InfoCallback;
import rainbow.player.PageController;
import rainbow.player.Refreshable;

public class RelativeLayoutSingerList extends PagedResultLayout
        implements View.OnClickListener, PageController {

    /**
     * When null, onClick opens the singer's music list itself.
     */
    InfoCallback singerClickListener = null;
    /**
     * Column count used to pick the edge key listeners; initDefaults sets it to 4.
     */
    int columns = 4;

    /**
     * All singers from the last loadSingers call, indexed by absolute position; tile tags index
     * into this array.
     */
    InfoBase[] singers = null;

    BitmapManage bitmapManage = null;

    /**
     * Attached to first-column tiles, while rightColumnKeyListener goes to last-column tiles.
     */
    View.OnKeyListener leftColumnKeyListener = new SingerListPrevKeyListener(this);
    View.OnKeyListener rightColumnKeyListener = new SingerListNextKeyListener(this);

    public RelativeLayoutSingerList(Context context) {
        super(context);
        initDefaults();
    }

    public RelativeLayoutSingerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public RelativeLayoutSingerList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    /**
     * Maps a position to one of eight fixed view ids by its slot within the page, so a slot keeps
     * the same id on every page; with pageSize 8 and a non-negative index the default branch is
     * never taken.
     */
    private int getItemViewId(int index) {
        switch (index % pageSize) {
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
            default: {
                // ids past the eighth item continue from a fixed resource id
                return 2131099677 + index - pageSize + 1;
            }
        }
    }

    /**
     * The context must be a BaseActivity, which receives the new BitmapManage. Height is 314
     * scaled units plus three font sizes; with fontSize 20 and heightScale 1 it is 374 pixels.
     */
    public void initLayout(ViewEventListener listener) {
        this.bitmapManage = new BitmapManage(listener);
        ((BaseActivity) this.getContext()).addBitmapManage(this.bitmapManage);
        int width = (int) (693.0F * AppConfig.widthScale);
        int height = (int) (314.0F * AppConfig.heightScale
                + rainbow.config.AppConfig.fontSize * 3 * AppConfig.heightScale);
        int leftMargin = 0;
        this.initList(listener, width, height, leftMargin,
                new int[]{20, 20},
                new int[]{RelativeLayout.CENTER_HORIZONTAL});
    }

    /**
     * Returns at once when dataSource is null, leaving the page as it was. Being synchronized, two
     * loads on the same view cannot interleave.
     */
    public synchronized void loadSingers(InfoBaseStore config, String data, Refreshable callback) {
        if (this.dataSource == null) {
            return;
        }
        this.emptyText.setVisibility(View.GONE);
        this.completionListener = callback;
        this.searchStr = data;
        this.config = config;
        this.singers = config.getAll("m_singer");
        // singers is indexed below by absolute position i, so uBound is kept within the singers
        // held even when totalCount comes from the server.
        this.dataSize = this.singers.length;
        int totalCount = this.singers.length;

        // With a search response the total comes from its total field and may exceed the singers
        // held; otherwise it is the count held.
        if (config.getFirst("resp_search") != null) {
            totalCount = config.getFirst("resp_search").getInt("total");
            this.pageCount = totalCount / this.pageSize;
        } else {
            this.pageCount = totalCount / this.pageSize;
        }
        // Page count is rounded up: 19 singers at 8 per page give 19 / 8 = 2, plus 1 for the
        // remainder 3, so 3 pages.
        if (totalCount % this.pageSize != 0) {
            this.pageCount++;
        }
        // Pulls a page left beyond the end back to the last page; with no singers both pageCount
        // and currentPage become 0.
        if (this.currentPage > this.pageCount) {
            this.currentPage = this.pageCount;
        }

        // Arrows show only with more than one page: right only on the first page, left only on the
        // last, both in between.
        if (totalCount > this.pageSize) {
            if (this.currentPage == 1) {
                this.rightArrow.setVisibility(View.VISIBLE);
                this.leftArrow.setVisibility(View.GONE);
            } else if (this.currentPage == this.pageCount) {
                this.leftArrow.setVisibility(View.VISIBLE);
                this.rightArrow.setVisibility(View.GONE);
            } else {
                this.leftArrow.setVisibility(View.VISIBLE);
                this.rightArrow.setVisibility(View.VISIBLE);
            }
        } else {
            this.leftArrow.setVisibility(View.GONE);
            this.rightArrow.setVisibility(View.GONE);
        }

        // uBound is the exclusive end of the current page: on page 3 of 19 singers it stays 19, on
        // page 1 it becomes 8.
        int uBound = totalCount;
        if (totalCount > this.currentPage * this.pageSize) {
            uBound = this.currentPage * this.pageSize;
        }
        if (uBound > this.singers.length) {
            uBound = this.singers.length;
        }

        listContainer.setVisibility(View.VISIBLE);
        // Number of tiles on this page, e.g. 19 - 16 = 3 on page 3.
        int itemCount = uBound - (this.currentPage - 1) * this.pageSize;

        // The mode passed to FocusUtils depends on whether this load follows a previous-page or
        // next-page move; both flags are cleared at the end.
        if (pendingPrev) {
            FocusUtils.moveFocus(listContainer, itemCount, 2);
        } else if (pendingNext) {
            FocusUtils.moveFocus(listContainer, itemCount, 1);
        } else {
            FocusUtils.moveFocus(listContainer, itemCount, 0);
        }
        // clear cached drawables
        this.bitmapManage.clearAll();

        // Existing children fill the first slots; only slots beyond them get new tiles.
        int containerChildCount = this.listContainer.getChildCount();
        // Reuse or create list item
        for (int i = (this.currentPage - 1) * this.pageSize; i < uBound; i++) {
            PosterItemView item = null;
            // idx is the slot within the page, i the absolute position in singers.
            int idx = i - (currentPage - 1) * this.pageSize;
            boolean reuse = false;
            if (idx < containerChildCount) {
                reuse = true;
                // Reused children must be PosterItemView tiles because of this cast.
                item = (PosterItemView) FocusUtils.findChildByIndex(listContainer, idx);
                item.setVisibility(View.VISIBLE);
            } else {
                item = new PosterItemView(this.getContext());
                item.setFocusable(true);
                item.setFocusableInTouchMode(true);
                // tag_index is set only when a tile is created, so it keeps its slot number across
                // pages.
                item.setTag(R.id.tag_index, idx);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (157.0F * AppConfig.widthScale), (int) (157.0F * AppConfig.heightScale));
                // For pageSize 8 the row is slot / 4 and the column slot % 4, each step 157 plus
                // one fontSize, with one more fontSize as offset. For i = 13, fontSize 20 and
                // scale 1: slot 5, row 1, column 1, so both margins are 177 + 20 = 197.
                lp.topMargin = (int) (i % pageSize / (pageSize / 2) * (rainbow.config.AppConfig.fontSize + 157) * AppConfig.heightScale
                        + rainbow.config.AppConfig.fontSize * AppConfig.heightScale);
                lp.leftMargin = (int) (i % pageSize % (pageSize / 2) * (rainbow.config.AppConfig.fontSize + 157) * AppConfig.widthScale
                        + rainbow.config.AppConfig.fontSize * AppConfig.widthScale);
                item.setLayoutParams(lp);
            }
            item.setVisibility(View.VISIBLE);
            // Id and plain tag are reset on each load because a reused tile now stands for another
            // position; onClick reads the plain tag.
            item.setId(getItemViewId(i));
            item.setTag(i);
            item.setOnClickListener(this);
            // With 4 columns, slots 0 and 4 get the left-edge listener and slots 3 and 7 the
            // right-edge one.
            if (idx % columns == 0) {
                item.setOnKeyListener(leftColumnKeyListener);
            }
            if ((idx + 1) % columns == 0) {
                item.setOnKeyListener(rightColumnKeyListener);
            }
            // The last tile gets no right link and slot 0 no left link; since ids repeat every
            // page, a right link from slot 7 would name slot 0's id.
            if (i != uBound - 1) {
                item.setNextFocusRightId(getItemViewId(i + 1));
            }
            if (idx != 0) {
                item.setNextFocusLeftId(getItemViewId(i - 1));
            }

            // Each tile is bound with the shared BitmapManage emptied above.
            item.bind(this.singers[i], this.bitmapManage);
            if (!reuse) {
                this.listContainer.addView(item);
            }
        }

        // Only after a next-page move is itemCount passed to hideFromIndex.
        if (pendingNext) {
            FocusUtils.hideFromIndex(listContainer, itemCount);
        }

        // Clearing the flags and pageBusy marks the load done; the early return at the top leaves
        // them as they were.
        pendingPrev = false;
        pendingNext = false;
        pageBusy = false;
    }

    /**
     * The argument is not read; the page reloads through onPageChanged with the stored
     * currentPage.
     */
    @Override
    public void setPage(int page) {
        this.onPageChanged();
    }

    /**
     * Called from each constructor. pageSize 8 matches the eight fixed ids in getItemViewId, and
     * columns 4 matches the pageSize / 2 tiles per row in the margin formula.
     */
    public void initDefaults() {
        this.pageSize = 8;
        this.columns = 4;
    }

    /**
     * Needs dataSource plus the store and callback saved by an earlier loadSingers; without them
     * nothing happens.
     */
    @Override
    public void onPageChanged() {
        if (this.dataSource == null || this.config == null || this.completionListener == null) {
            return;
        }
        this.loadSingers(this.config, this.searchStr, this.completionListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The tag is the absolute position set in loadSingers; missing tags and positions past the
     * singers held are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        if (this.singers == null || this.singers.length <= (Integer) v.getTag()) {
            return;
        }
        // Without an InfoCallback the music list opens directly, which needs the context to be a
        // BaseActivity.
        if (singerClickListener == null) {
            Navigator.openMusicListFromInfo((BaseActivity) getContext(), this.singers[((Integer) v.getTag())], 2);
        } else {
            singerClickListener.onInfo(this.singers[((Integer) v.getTag())]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Passing null goes back to opening the music list directly.
     */
    public void setInterfaceSingerClick(InfoCallback l) {
        singerClickListener = l;
    }
}
