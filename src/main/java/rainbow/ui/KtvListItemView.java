/*
 * Shows a focusable row for a KTV song list. It inflates a layout holding a background, add and
 * delete buttons, and name, singer and number texts. bind fills those texts and gives both buttons
 * a MusicItemClickListener built from the song bean, the page controller and the row's
 * R.id.tag_index tag. The row's own focus callback does nothing. Instead, the two buttons report
 * focus to onFocusChange, which enlarges and highlights the row on gain and undoes it on loss, so
 * gains and losses must alternate or the height drifts.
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
import rainbow.listener.MusicItemClickListener;
import rainbow.player.KeyHandler;
import rainbow.player.PageController;

    public class KtvListItemView extends FrameLayout implements View.OnFocusChangeListener {
        ImageView bottomLine;
        ImageView itemBackground;
        Button addButton;
        Button deleteButton;
        TextViewMarquee nameText;
        TextView singerText;
        TextView numText;
        KeyHandler navigation = null;
        String deleteLabel = "";
        String addLabel = "";
        ViewEventListener listener;

        public KtvListItemView(Context context,ViewEventListener viewEventListener) {
            super(context);
            this.listener=viewEventListener;
            initViews(context);
        }
        private void initViews(Context context){
            // Inflated with a null root, so the layout root's own layout attributes give no
            // params; the view is added to this FrameLayout with default params.
            View vc = LayoutInflater.from(context).inflate(R.layout.layout_list_item_ktv,null);
            addLabel = context.getResources().getString(R.string.str_add);
            deleteLabel = context.getResources().getString(R.string.str_delete);
            itemBackground = (ImageView) vc.findViewById(R.id.img_item_bg);
            addButton = (Button) vc.findViewById(R.id.img_add);
            deleteButton = (Button) vc.findViewById(R.id.img_delete);
            // Left and right D-pad moves between the two buttons stay inside this row.
            addButton.setNextFocusRightId(R.id.img_delete);
            deleteButton.setNextFocusLeftId(R.id.img_add);
            addButton.setOnFocusChangeListener(this);
            deleteButton.setOnFocusChangeListener(this);
            nameText = (TextViewMarquee) vc.findViewById(R.id.tv_name);
            // The marquee scrolls on the shared handler from rainbow.config.AppConfig, a different
            // class from the com.config.AppConfig used for scaling.
            nameText.setHandler(rainbow.config.AppConfig.handler);
            numText = (TextView) vc.findViewById(R.id.tv_num);
            singerText = (TextView) vc.findViewById(R.id.tv_singer);
            // #b7b0d9 is the idle text colour; the focus-loss branch sets the same value back.
            singerText.setTextColor(Color.parseColor("#b7b0d9"));
            numText.setTextColor(Color.parseColor("#b7b0d9"));
            nameText.setTextColor(Color.parseColor("#b7b0d9"));
            bottomLine = (ImageView) vc.findViewById(R.id.img_item_bottom);
            this.addView(vc);
        }
        public void refresh(){
            // Stopping first clears any scroll left from earlier text, so a reused row scrolls
            // again only while one of its buttons is focused.
            nameText.stopScroll();
            if(addButton.isFocused() || deleteButton.isFocused()){
                nameText.restartScroll();
            }
        }
		public void bind(String name,String singer, BeanMusic  bean, int index, PageController pageController){
            nameText.setText(name);
            singerText.setText(singer);
            numText.setText(MonthFormatter.formatMonth(index));
            // The index given to the listener comes from the row's tag, not from the index
            // argument, so the tag should hold the list position before bind.
            addButton.setOnClickListener(new MusicItemClickListener(bean,pageController,(Integer)getTag(R.id.tag_index)));
            deleteButton.setOnClickListener(new MusicItemClickListener(bean,pageController,(Integer)getTag(R.id.tag_index)));
            refresh();
        }

		@Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
            	if(navigation != null){
					navigation.hide();
				}
            	FocusHelper.applyFocusLinks(this, false, false, false, false);
                // The parent must give this row FrameLayout.LayoutParams or this cast fails.
                LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // Growing by 28 and moving up by 14 scaled units keeps the row centred where it
                // was; with heightScale 1.5 that is 42 px taller and 21 px higher.
                params.height += (int) (AppConfig.heightScale*28);
                params.topMargin -= (int) (AppConfig.heightScale*14);
                setLayoutParams(params);
                itemBackground.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
                singerText.setTextColor(Color.WHITE);
                nameText.setTextColor(Color.WHITE);
                numText.setTextColor(Color.WHITE);
                nameText.setColor(Color.WHITE);
                // Stop then restart runs the marquee from its beginning each time a button gains
                // focus, including moves between add and delete.
                nameText.stopScroll();
                nameText.restartScroll();
            }else{
            	FocusHelper.rememberFocus(this);
                nameText.stopScroll();
                LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // The same truncated amounts added on gain are taken back, so one loss exactly
                // undoes one gain.
                params.height -= (int) (AppConfig.heightScale*28);
                params.topMargin += (int) (AppConfig.heightScale*14);
                setLayoutParams(params);
                itemBackground.setVisibility(View.GONE);
                singerText.setTextColor(Color.parseColor("#b7b0d9"));
                nameText.setTextColor(Color.parseColor("#b7b0d9"));
                numText.setTextColor(Color.parseColor("#b7b0d9"));
                bottomLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The dispatcher sees every key-down first; the returned value still comes from
			// default FrameLayout handling.
			KeyEventDispatcher.dispatch(this, event);
			return super.onKeyDown(keyCode, event);
        }

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
			// Does not call super; focus styling is handled in onFocusChange of the child buttons.
		}
		/**
		 * Optional; when set, its hide runs whenever either button gains focus.
		 */
		public void setInterfaceNavigation(KeyHandler navi) {
			this.navigation = navi;
		}
    }
