/*
 * Shows a song list for either a playlist or a singer, chosen by the type read from the launching
 * intent's Bundle. Type 1 uses the eid for a playlist, and type 2 uses the serialized InfoBase for
 * a singer. refresh shows the songs already held in AppConfig.bannerLoader when there are any;
 * otherwise it starts a request for them, passing this activity as the Refreshable. onDestroy
 * clears bannerLoader and Navigator.musicListShown.
 */
package com.quavimex.epgletv.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.listener.ViewEventListener;
import com.util.StringUtil;

import rainbow.bean.InfoBase;
import rainbow.player.Refreshable;
import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;
import rainbow.task.InfoRequestTask;
import rainbow.task.GedanRequestTask;
import rainbow.dispatch.PathBuilder;
import rainbow.dispatch.RequestBuilder;
import rainbow.ui.RelativeLayoutMusicList;

/**
 * 歌单详情
 * 
 */
public class ActivityMusicList extends BaseActivity implements Refreshable {
	RelativeLayoutMusicList songList = null;
	int page = 1;
	InfoBase info = null;
	ImageView coverView;
	TextView titleView, detailView;
	String eid;
	int type = 1;
	
	@Override
	public void refresh() {
		// Type 1 needs a non-empty eid; without one nothing is shown.
		if (type == 1) {
			if (StringUtil.isEmpty(eid)) {
				return;
			}
			if (!StringUtil.isEmpty(eid)) {
				loadImageUrl(coverView, PathBuilder.buildPosterPath(eid));
			}
			// Title and description come from the first m_gedan item, and only non-empty values
			// replace the layout's text.
			if (AppConfig.bannerLoader != null && AppConfig.bannerLoader.getFirst("m_song") != null) {
				if (!StringUtil.isEmpty(AppConfig.bannerLoader.getFirst("m_gedan").get("cdes"))) {
					titleView.setText(AppConfig.bannerLoader.getFirst("m_gedan").get("cdes"));
				}
				if (!StringUtil.isEmpty(AppConfig.bannerLoader.getFirst("m_gedan").get("cdes_long"))) {
					detailView.setText(AppConfig.bannerLoader.getFirst("m_gedan").get("cdes_long"));
				}
				if (type != 1) {
					songList.setCurrentPage(1);
				}
				songList.loadSongs(AppConfig.bannerLoader, this, 0);
			} else {
				// 重新请求
				// 每次请求两页的数据
				songList.startLoad(new GedanRequestTask(eid, 0, 1, songList.getPageSize() * 2), this, this);
			}
		} else if (type == 2) {
			// Type 2 reads id, cname and cdes from the InfoBase. The title and text are set before
			// the id check, so they show even when there is no id.
			String singerID = info.get("id");
			if (!StringUtil.isEmpty(info.get("cname"))) {
				titleView.setText(info.get("cname"));
			}
			if (!StringUtil.isEmpty(info.get("cdes"))) {
				detailView.setText(info.get("cdes"));
			}
			if (StringUtil.isEmpty(singerID)) {
				return;
			}

			loadImageUrl(coverView, PathBuilder.buildMediaPath(singerID));

			// Cached songs are shown directly; a cached singer-song response with count 0 shows
			// the empty message instead of asking again.
			if (AppConfig.bannerLoader != null && AppConfig.bannerLoader.getFirst("m_song") != null) {
				songList.loadSongs(AppConfig.bannerLoader, this, 2);
			} else if (AppConfig.bannerLoader != null && AppConfig.bannerLoader.getFirst("resp_getsingersong") != null
					&& AppConfig.bannerLoader.getFirst("resp_getsingersong").getInt("count") == 0) {
				// 没有歌手的歌曲
				songList.putParam("暂无歌曲", "");
			} else {
				
				// The singer's songs are requested from page 1 with twice the page size as the
				// count, e.g. 20 rows when getPageSize is 10.
				songList.startLoad(new InfoRequestTask(RequestBuilder.buildSingerSongRequest(singerID, 1,
						songList.getPageSize() * 2, "0")), this, this);
			}
		}
	}

	@Override
	public void onPageLoad() {
		super.onPageLoad();
		setContentView(R.layout.fragment_music_list);
		// 列表
		songList = (RelativeLayoutMusicList) findViewById(R.id.rela_list);
		titleView = (TextView) findViewById(R.id.tv_title);
		detailView = (TextView) findViewById(R.id.tv_detail);
		coverView = (ImageView) findViewById(R.id.img_zj);

		songList.layoutList((ViewEventListener) this);
		// refresh runs from here, so onCreate must read eid, type and info from the intent before
		// calling onPageLoad.
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		if (bundle != null) {
			eid = bundle.getString("eid");
			// getInt gives 0 when type is absent, and refresh handles only 1 and 2, so such a page
			// loads nothing.
			type = bundle.getInt("type");
			info = (InfoBase) bundle.getSerializable(InfoBase.class.getName());
		}
		onPageLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing bannerLoader keeps the next list page from finding and showing this page's
		// songs.
		AppConfig.bannerLoader = null;
		Navigator.musicListShown = false;
	}
}
