/*
 * Runs a four-tab screen whose tab images swap to focus bitmaps and whose tab choice sets mode.
 * The mode field is shared state: handleMessage reads it to route each incoming media event to the
 * page on show. onCreate reads the starting mode from the "flags" extra and builds the views.
 * onStart installs the callback and loads the bitmaps. onResume then focuses the tab for that mode
 * and, unless selection follows focus, shows its page. Pages are picked by click, or by focus
 * alone when AppConfig.focusSelect is set, and each one replaces the content of the same
 * container.
 */
package com.quavimex.epgletv.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvonix.config.AppConfig;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.fragment.HomepageFragment;
import com.fenvonix.fragment.ListFragment;
import com.fenvonix.fragment.SongController;
import com.fenvonix.view.ImageViewChangeLarge;

import java.util.HashMap;

/**
 * Hosts four tabs, selected by mode 0 to 3: homepage, newest releases, billboard and all
 * shows. Events for negative mode values go to the handlers inherited from the base class.
 */
public class ActivityYch extends CategoryActivity {

    /**
     * Created by showNewPublish; handleMessage only feeds it once its ready flag is set.
     */
    SongController newPublishFragment = null; // 新发布 Fragment
    /**
     * Created by showHomepage and fed by handleMessage only after its ready flag is set.
     */
    HomepageFragment homepageFragment = null; // 首页 Fragment

    /**
     * 视图对象
     */
    LinearLayout contentLayout; // 线性布局
    ImageView backView; // 回退 按钮
    ImageViewChangeLarge homepageView; // 首页
    ImageViewChangeLarge newPublishView; // 最新发布
    ImageViewChangeLarge billboardView; // 排行榜
    ImageViewChangeLarge allShowView;
    RelativeLayout progressLayout; // 进度条布局

    /**
     * 位图对象
     */

    Bitmap homepageBitmap, homepageFocusBitmap;

    /**
     * Each tab has a normal and a focus bitmap: onFocusChange swaps between the two, and
     * loadBitmaps decodes all of them again on every onStart.
     */
    Bitmap allShowBitmap, allShowFocusBitmap;

    Bitmap newPublishBitmap, newPublishFocusBitmap;

    Bitmap billboardBitmap, billboardFocusBitmap;

    /**
     * 显示 列表
     *
     * @param dataRecord
     */
    public void showData(DataRecord dataRecord) {
        // The all-shows tab (list type 1) takes the focus and the events: the page the record
        // was chosen on is replaced.
        allShowView.requestFocus();
        // With mode 3, handleMessage sends later events to the list with type 1.
        mode = 3;
        listFragment = ListFragment.newInstance(1, dataRecord);
        showFragment(listFragment);
    }

    /**
     * Events are dropped unless listenerRegistered is set, which is between onStart and onStop.
     * Events that handleCommonEvent accepts go no further.
     */
    void handleMessage(MediaEvent event) {

        if (listenerRegistered) {
            if (handleCommonEvent(event) == false) {
                // At most one group is filled, chosen by event type: a PAGE fills the map, and a
                // RECORD fills the record and data set. Any other type leaves all three null, and
                // the mode branch reads the event itself.
                DataRecord dataRecord = null;
                DataSet dataSet = null;
                HashMap<Integer, DataRecord> dataRecords = null;
                if (event.getType() == MediaEvent.PAGE) {
                    dataRecords = event.getRecordMap();
                } else if (event.getType() == MediaEvent.RECORD) {
                    dataRecord = event.getRecord();
                    dataSet = event.getDataSet();
                }
                // Negative modes belong to the base class's pages. For example, mode -6 calls
                // dispatchToList with 15, the list type that dispatchKey forwards keys to.
                switch (mode) {
                    case -6:
                        dispatchToList(15, event);
                        break;
                    case -5:
                        dispatchToList(14, event);
                        break;
                    case -4:
                        dispatchToSearch(event);
                        break;
                    case -3:
                        dispatchToList(18, event);
                        break;
                    case -2:
                        dispatchToCategory(event, 1);
                        break;
                    case -1:
                        dispatchToRecommend(event);
                        break;
                    // Events that arrive before the homepage fragment exists or is ready are
                    // ignored here, not queued.
                    case 0: // 首页
                        if (homepageFragment != null && homepageFragment.ready) {
                            if (event.getType() == MediaEvent.PAGE) {
                                // Only a map whose key matches the fragment's recordKey is applied,
                                // so replies for another request are ignored.
                                if (event.getKey().equals(homepageFragment.recordKey)) {
                                    homepageFragment.setRecords(dataRecords);
                                }
                            } else if (event.getType() == MediaEvent.RECORD) {
                                // A RECORD event without a record is ignored.
                                if (dataRecord != null) {
                                    homepageFragment.setRecord(dataRecord);
                                }
                            }
                        }
                        break;

                    case 1: // 新发布
                        if (newPublishFragment != null && newPublishFragment.ready) {
                            // The new-release page takes LIST events for its items and RECORD
                            // events only for their data set. It ignores PAGE events and RECORD
                            // events with no data set.
                            if (event.getType() == MediaEvent.LIST) {
                                // Only a list whose key matches the fragment's dataKey is applied.
                                if (newPublishFragment.dataKey.equals(event
                                        .getKey())) {
                                    newPublishFragment
                                            .setValue(event.getItems());
                                }
                            } else if (event.getType() == MediaEvent.RECORD) {
                                if (dataSet != null)
                                    newPublishFragment.setDataSet(dataSet);
                            }
                        }
                        break;

                    case 2: // 排行榜
                        // The billboard and all-shows pages are list fragments of type 2 and type
                        // 1, so their events go through the shared dispatchToList.
                        dispatchToList(2, event);
                        break;
                    case 3: // 所有节目
                        dispatchToList(1, event);
                        break;
                }
            }
        }
    }

    @Override
    public void dispatchKey(int keyValue) {
        // Keys reach only a list fragment that is on show and has type 15. On any other page, or
        // with no list, they are dropped.
        if (listFragment != null && listFragment.isShowing()) {
            if (listFragment.listType == 15) {
                listFragment.handleKey(keyValue);
            }
        }
    }

    /**
     * Every page in this activity swaps into the same container, so showing one replaces whatever
     * page was there.
     */
    void showFragment(Fragment fragment) {
        replaceFragment(fragment, R.id.linear_activity_ych);
    }

    /**
     * 初始化 视图
     */
    @Override
    void initViews() {

        // Runs first: helpButton and searchButton, linked below, are not assigned in this class.
        super.initViews();

        // 1. 初始化视图
        backView = (ImageView) findViewById(R.id.iv_ych_activity_back);
        homepageView = (ImageViewChangeLarge) findViewById(R.id.iv_ych_activity_homepage);
        allShowView = (ImageViewChangeLarge) findViewById(R.id.iv_ych_activity_all_show);
        newPublishView = (ImageViewChangeLarge) findViewById(R.id.iv_ych_activity_new_publish);
        billboardView = (ImageViewChangeLarge) findViewById(R.id.iv_ych_activity_billboard);

        homepageView.setFocusScale(21, 5);
        allShowView.setFocusScale(21, 5);
        newPublishView.setFocusScale(21, 5);
        billboardView.setFocusScale(21, 5);

        // 线性布局
        contentLayout = (LinearLayout) findViewById(R.id.linear_activity_ych);

        // The back button always listens for clicks, and the tabs always listen for focus so that
        // their images can switch.
        backView.setOnClickListener(this);
        homepageView.setOnFocusChangeListener(this);
        allShowView.setOnFocusChangeListener(this);
        newPublishView.setOnFocusChangeListener(this);
        billboardView.setOnFocusChangeListener(this);
        // 焦点切换模式下由 onFocusChange 处理选择, 不监听点击
        if (!AppConfig.focusSelect) {
            homepageView.setOnClickListener(this);
            allShowView.setOnClickListener(this);
            newPublishView.setOnClickListener(this);
            billboardView.setOnClickListener(this);
        }

        // Passes the same container id to initContainer that showFragment and showBillboard later
        // use.
        attachContent();

        progressLayout = (RelativeLayout) findViewById(R.id.relative_promt_progress);

        // 设置 左右 焦点
        helpButton.setNextFocusRightId(R.id.iv_ych_activity_back);
        searchButton.setNextFocusLeftId(R.id.iv_ych_activity_all_show);

        // These links and the two above close the focus row at both ends. Right from all-shows
        // goes to search and left from search comes back, while left from back goes to help and
        // right from help returns.
        allShowView.setNextFocusRightId(R.id.iv_search);
        backView.setNextFocusLeftId(R.id.iv_help);

    }

    /**
     * 显示 首页
     */
    void showHomepage() {
        // A new fragment is built whenever the homepage is missing or hidden, so a replaced one is
        // never reused. While it is on show, nothing happens.
        if (homepageFragment == null || !homepageFragment.isShowing()) {

            homepageFragment = new HomepageFragment();

            showFragment(homepageFragment);
        }
    }

    /**
     * 显示 所有节目
     */
    void showAllShow() {
        // Re-selecting the tab while a type-1 list is on show does nothing. A list of another type
        // on show is swapped for the default type-1 list, and the pending selection is not used.
        if (listFragment != null && listFragment.isShowing()) {
            if (listFragment.listType != 1) {
                listFragment = ListFragment.newDefaultInstance(1);

                showFragment(listFragment);
            }
        } else {
            // A pending show is used once. A record wins over data, and data wins over a non-empty
            // keyword. If none is set, the default list is shown.
            if (hasPendingSelection) {
                if (pendingRecord != null) {
                    listFragment = ListFragment.newInstance(1, pendingRecord);
                } else if (pendingData != null) {
                    listFragment = ListFragment.newInstance(1, pendingData);
                } else if (!pendingKeyword.equals("")) {
                    listFragment = ListFragment.newInstance(1, pendingKeyword, pendingExtra);
                } else {
                    listFragment = ListFragment.newDefaultInstance(1);
                }
                // Cleared so that a later show of this tab falls back to the default list.
                hasPendingSelection = false;
            } else {
                listFragment = ListFragment.newDefaultInstance(1);
            }
            showFragment(listFragment);

        }
    }

    /**
     * 显示 最新发布
     */
    void showNewPublish() {
        // Same pattern as showHomepage: a fresh SongController is made only when the current one
        // is missing or hidden.
        if (newPublishFragment == null || !newPublishFragment.isShowing()) {

            newPublishFragment = new SongController();

            showFragment(newPublishFragment);
        }
    }

    /**
     * 显示 排行榜
     */
    void showBillboard() {
        // The billboard page goes through the base class's showPage with 2, into the shared
        // container, rather than through a field of this class.
        showPage(R.id.linear_activity_ych, 2);
    }

    /**
     * 加载 位图
     */
    void loadBitmaps() {

        // Runs on every onStart, after onCreate's initViews has found the tab views, so the views
        // exist when their images are set.
        super.loadCommonBitmaps();

        homepageBitmap = decodeBitmap(R.drawable.pic_activity_ych);

        homepageFocusBitmap = decodeBitmap(R.drawable.pic_activity_ych_focus);

        allShowBitmap = decodeBitmap(R.drawable.pic_ych_all_show);

        allShowFocusBitmap = decodeBitmap(R.drawable.pic_ych_all_show_focus);

        newPublishBitmap = decodeBitmap(R.drawable.pic_ych_new_publish);

        newPublishFocusBitmap = decodeBitmap(R.drawable.pic_ych_new_publish_focus);

        billboardBitmap = decodeBitmap(R.drawable.pic_ych_billboard);

        billboardFocusBitmap = decodeBitmap(R.drawable.pic_ych_billboard_focus);

        // Tabs start with their normal images, and onFocusChange puts on the focus image once a
        // tab gains focus.
        homepageView.setImageBitmap(homepageBitmap);

        allShowView.setImageBitmap(allShowBitmap);

        newPublishView.setImageBitmap(newPublishBitmap);

        billboardView.setImageBitmap(billboardBitmap);
    }

    /**
     * 监听 各种点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_ych_activity_back:
                // Result code 2 goes back to the caller, the same code the back key sends in
                // onKeyDown.
                setResult(2);
                finish();
                // Called right after finish so that the exit uses these two animations.
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                break;
            case R.id.iv_ych_activity_homepage: // 首页
                // mode is set before showing the page, so handleMessage routes events to the
                // new page.
                mode = 0;
                showHomepage();
                break;
            case R.id.iv_ych_activity_new_publish: // 新发布
                mode = 1;
                showNewPublish();
                break;
            case R.id.iv_ych_activity_billboard: // 排行榜
                mode = 2;
                showBillboard();
                break;
            case R.id.iv_ych_activity_all_show: // 所有节目
                mode = 3;
                showAllShow();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ych);

        // The starting tab defaults to 0, the homepage. It is read before initViews and used again
        // in onResume, and a value outside 0 to 3 gets no tab focus there.
        mode = getIntent().getIntExtra("flags", 0);

        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.iv_ych_activity_homepage: // 首页
                    ((ImageView) v).setImageBitmap(homepageFocusBitmap);
                    // With focusSelect, moving focus onto a tab is enough to switch pages, which
                    // is why initViews sets no click listeners in that mode.
                    if (AppConfig.focusSelect) {
                        mode = 0;
                        showHomepage();
                    }
                    break;
                case R.id.iv_ych_activity_new_publish: // 新发布
                    ((ImageView) v).setImageBitmap(newPublishFocusBitmap);
                    if (AppConfig.focusSelect) {
                        showNewPublish();
                        mode = 1;
                    }
                    break;
                case R.id.iv_ych_activity_billboard: // 排行榜
                    ((ImageView) v).setImageBitmap(billboardFocusBitmap);
                    if (AppConfig.focusSelect) {
                        showBillboard();
                        mode = 2;
                    }
                    break;
                case R.id.iv_ych_activity_all_show: // 所有节目
                    ((ImageView) v).setImageBitmap(allShowFocusBitmap);
                    if (AppConfig.focusSelect) {
                        mode = 3;

                        showAllShow();
                    }
                    break;
            }
        } else {
            // Losing focus only restores the normal image, and the page on show stays.
            switch (v.getId()) {
                case R.id.iv_ych_activity_homepage: // 首页
                    ((ImageView) v).setImageBitmap(homepageBitmap);
                    break;
                case R.id.iv_ych_activity_new_publish: // 新发布
                    ((ImageView) v).setImageBitmap(newPublishBitmap);
                    break;
                case R.id.iv_ych_activity_billboard: // 排行榜
                    ((ImageView) v).setImageBitmap(billboardBitmap);
                    break;
                case R.id.iv_ych_activity_all_show: // 所有节目
                    ((ImageView) v).setImageBitmap(allShowBitmap);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; every other key returns false and is left unhandled.
        boolean flag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(2);
            finish();
            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops handleMessage from acting on events while the activity is stopped.
        listenerRegistered = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When restarted is set, the current page and focus are kept as they are.
        if (restarted == false) {
            // With focusSelect on, the focus request brings the page up through onFocusChange, so
            // the page is shown directly here only when focusSelect is off.
            switch (mode) {
                case 0: // 首页
                    homepageView.requestFocus();
                    if (!AppConfig.focusSelect)
                        showHomepage();
                    break;
                case 1: // 新发布
                    newPublishView.requestFocus();
                    if (!AppConfig.focusSelect)
                        showNewPublish();
                    break;
                case 2: // 排行榜
                    billboardView.requestFocus();
                    if (!AppConfig.focusSelect)
                        showBillboard();
                    break;
                case 3: // 所有节目
                    allShowView.requestFocus();
                    if (!AppConfig.focusSelect)
                        showAllShow();
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops a second onStart without an onStop from replacing the callback. onStop
        // clears the flag, so each restart installs a new ActivityCallback in AppConfig.
        if (listenerRegistered == false) {
            AppConfig.callback = new ActivityCallback(this);
            listenerRegistered = true;
        }

        loadBitmaps();
    }

    public void attachContent() {
        initContainer(R.id.linear_activity_ych);
    }

}
