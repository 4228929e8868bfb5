/*
 * Shows one karaoke history row with song, singer and number texts plus add and delete buttons.
 * The row's own focus callback is empty. Both buttons report to onFocusChange instead, which
 * enlarges and whitens the row when either gains focus and reverses that when either loses it.
 * bind writes the texts and gives each button a MusicPanelClickListener built from the song, the
 * page callback and the row's tag_index tag. setInterfaceNavigation supplies a KeyHandler that is
 * hidden whenever a button gains focus.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.BeanMusic;
import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.dispatch.MonthFormatter;
import rainbow.listener.MusicPanelClickListener;
import rainbow.player.KeyHandler;
import rainbow.player.PageController;

public class HistoryKtvItem extends FrameLayout implements View.OnFocusChangeListener {
    TextViewMarquee nameText;
    Button addButton;
    Button deleteButton;
    TextView singerText;
    TextView numText;
    ImageView bgImage;
    ImageView bottomImage;
    
    KeyHandler navigationListener = null;
	ViewEventListener bitmapManage;
    BeanMusic music = null;

    public HistoryKtvItem(Context context, ViewEventListener btManage) {
        super(context);
        bitmapManage = btManage;
        initViews(context);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_history_item_ktv, null);
        bgImage = (ImageView) v.findViewById(R.id.img_item_bg);
        addButton = (Button) v.findViewById(R.id.img_add);
        deleteButton = (Button) v.findViewById(R.id.img_delete);
        // Right from add leads to delete and left from delete back to add, so focus can move
        // between the buttons inside the row.
        addButton.setNextFocusRightId(R.id.img_delete);
        deleteButton.setNextFocusLeftId(R.id.img_add);
        addButton.setOnFocusChangeListener(this);
        deleteButton.setOnFocusChangeListener(this);

        nameText = (TextViewMarquee) v.findViewById(R.id.tv_name);
        // Here the marquee handler is set once at construction rather than on every bind.
        nameText.setHandler(rainbow.config.AppConfig.handler);
        numText =  (TextView) v.findViewById(R.id.tv_num);
        singerText =  (TextView) v.findViewById(R.id.tv_singer);
        singerText.setTextColor(Color.parseColor("#b7b0d9"));
        numText.setTextColor(Color.parseColor("#b7b0d9"));
        nameText.setTextColor(Color.parseColor("#b7b0d9"));
        bottomImage = (ImageView) v.findViewById(R.id.img_item_bottom);

        addView(v);
    }

    public void bind(String song, String singer, BeanMusic music, int pos, PageController callback) {
        this.singerText.setText(singer);
        this.nameText.setText(song);
        this.numText.setText(MonthFormatter.formatMonth(pos));
        // The index comes from the tag_index tag, so the list must set that tag before calling
        // bind; the Integer cast throws if the tag holds another type. Both buttons get listeners
        // built from the same arguments.
        addButton.setOnClickListener(new MusicPanelClickListener(music, callback, (Integer) getTag(R.id.tag_index)));
        deleteButton.setOnClickListener(new MusicPanelClickListener(music, callback, (Integer) getTag(R.id.tag_index)));
    }

    /**
     * Left empty, so focus on the row itself changes nothing visible; the buttons' listener below
     * does all of that work.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    }

    @Override
    public void onFocusChange(View v, boolean gainFocus) {
        // Moving between the two buttons gives one loss and one gain, so the size changes cancel
        // out and the row stays enlarged.
        if (gainFocus) {
            // navigationListener is null until setInterfaceNavigation is called, hence the check.
            if (navigationListener != null) {
                navigationListener.hide();
            }
            FocusHelper.applyFocusLinks(this);
            FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            lp.height += (int) (28*AppConfig.heightScale);
            lp.topMargin -= (int) (14*AppConfig.heightScale);
            this.setLayoutParams(lp);
            bgImage.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.GONE);
            singerText.setTextColor(Color.WHITE);
            nameText.setTextColor(Color.WHITE);
            nameText.setColor(Color.WHITE);
            numText.setTextColor(Color.WHITE);
            nameText.stopScroll();
            nameText.restartScroll();
        } else {
            // The loss branch stops scrolling, records focus through FocusHelper and undoes the
            // gain branch's size and color changes.
            nameText.stopScroll();
            FocusHelper.rememberFocus(this);
            FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            lp.height -= (int) (28*AppConfig.heightScale);
            lp.topMargin += (int) (14*AppConfig.heightScale);
            this.setLayoutParams(lp);
            bgImage.setVisibility(View.GONE);
            singerText.setTextColor(Color.parseColor("#b7b0d9"));
            nameText.setTextColor(Color.parseColor("#b7b0d9"));
            numText.setTextColor(Color.parseColor("#b7b0d9"));
            bottomImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down goes to the dispatcher first; the returned value is FrameLayout's own.
        KeyEventDispatcher.dispatchKey(this, event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the handler that onFocusChange hides; passing null turns that off.
     */
    public void setInterfaceNavigation(KeyHandler l) {
        this.navigationListener = l;
    }

}
