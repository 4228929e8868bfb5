/*
 * Shows one clickable song row with number, song, singer, a play icon and a type mark, and reacts
 * to focus on the row itself. Images are never set directly: the ViewEventListener passed in
 * receives the target ImageView and a drawable id. bind reads the song fields from an InfoBase,
 * attaches an InfoTypeClickListener for that item and restarts the marquee if the row has focus.
 * onFocusChanged swaps the play icon and enlarges and whitens the row on gain, then restores all
 * of it on loss.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.dispatch.MonthFormatter;
import rainbow.listener.InfoTypeClickListener;

public class MusicListItemView extends FrameLayout {
    TextViewMarquee nameText;
    ImageView playImage;
    TextView singerText;
    TextView numText;
    ImageView bgImage;
    ImageView bottomImage;
    ImageView markImage;

    ViewEventListener bitmapManage;

    public MusicListItemView(Context context, ViewEventListener btManager) {
        super(context);
        bitmapManage = btManager;
        initViews(context);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_list_item, null);
        bgImage = (ImageView) v.findViewById(R.id.img_item_bg);
        playImage = (ImageView) v.findViewById(R.id.img_play);
        markImage = (ImageView) v.findViewById(R.id.img_music_mark);
        nameText = (TextViewMarquee) v.findViewById(R.id.tv_name);
        singerText =  (TextView) v.findViewById(R.id.tv_singer);
        numText =  (TextView) v.findViewById(R.id.tv_num);
        singerText.setTextColor(Color.parseColor("#b7b0d9"));
        nameText.setTextColor(Color.parseColor("#b7b0d9"));
        numText.setTextColor(Color.parseColor("#b7b0d9"));
        bottomImage = (ImageView) v.findViewById(R.id.img_item_bottom);

        // btManager must be non-null, since it is used during construction before any bind.
        this.bitmapManage.onViewEvent(playImage, R.drawable.pic_list_play);

        addView(v);
    }

    /**
     * Unlike MusicAddItemView, no stopScroll here; an unfocused row is left as it is and only a
     * focused one restarts.
     */
    public void refreshMarquee() {
        if (this.isFocused()) {
            nameText.restartScroll();
        }
    }

    public void bind(InfoBase item, int position) {
        // A new click listener replaces the old one on every bind, so a reused row acts on its
        // current item.
        this.setOnClickListener(new InfoTypeClickListener(item));
        this.nameText.setText(item.get("cname"));
        this.singerText.setText(item.get("names_art"));
        this.numText.setText(MonthFormatter.formatMonth(position));
        this.nameText.setHandler(rainbow.config.AppConfig.handler);
        // A focused row keeps the focus play icon set in onFocusChanged; only an unfocused row
        // gets the plain icon back.
        if (! isFocused()) {
            this.bitmapManage.onViewEvent(playImage, R.drawable.pic_list_play);
        }
        // ctype 1, 2 and 3 each pick a mark image; any other value leaves markImage showing
        // whatever it last held.
        if (item.getInt("ctype") == 1) {
        	this.bitmapManage.onViewEvent(markImage, R.drawable.pic_mark_mv);
        } else if (item.getInt("ctype") == 2) {
        	this.bitmapManage.onViewEvent(markImage, R.drawable.pic_mark_ych);
        } else if (item.getInt("ctype") == 3) {
        	this.bitmapManage.onViewEvent(markImage, R.drawable.pic_mark_ktv);
        }

        // Runs after the new name and handler are set, so a focused row scrolls the new name.
        this.refreshMarquee();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            FocusHelper.applyFocusLinks(this, false, false, false, false);
            FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            // Same growth as the other rows: +28 scaled units in height and -14 at the top, so +42
            // and -21 pixels at heightScale 1.5.
            lp.height += (int) (28*AppConfig.heightScale);
            lp.topMargin -= (int) (14*AppConfig.heightScale);
            setLayoutParams(lp);
            bgImage.setVisibility(View.VISIBLE);
            // On gain the play icon switches to its focus drawable; the loss branch switches it
            // back.
            this.bitmapManage.onViewEvent(playImage, R.drawable.pic_list_play_focus);
            bottomImage.setVisibility(View.GONE);
            singerText.setTextColor(Color.WHITE);
            nameText.setColor(Color.WHITE);
            nameText.setTextColor(Color.WHITE);
            numText.setTextColor(Color.WHITE);
            nameText.restartScroll();
        } else {
            // The loss branch records focus, stops scrolling and reverses the size, color and icon
            // changes made on gain.
            FocusHelper.rememberFocus(this);
            nameText.stopScroll();
            FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            lp.height -= (int) (28*AppConfig.heightScale);
            lp.topMargin += (int) (14*AppConfig.heightScale);
            this.setLayoutParams(lp);
            bgImage.setVisibility(View.GONE);
            singerText.setTextColor(Color.parseColor("#b7b0d9"));
            nameText.setTextColor(Color.parseColor("#b7b0d9"));
            numText.setTextColor(Color.parseColor("#b7b0d9"));
            this.bitmapManage.onViewEvent(playImage, R.drawable.pic_list_play);
            bottomImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-downs pass through KeyEventDispatcher before the usual FrameLayout handling.
        KeyEventDispatcher.dispatchKey(this, event);
        return super.onKeyDown(keyCode, event);
    }
}
