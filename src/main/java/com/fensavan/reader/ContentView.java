/*
 * Builds a reading screen in code: two title bars, a scrolling text page, a bar of eight image
 * buttons and an optional ad bar, then drives page navigation, zooming, colour setup and full
 * screen on it. Page loads and font changes follow one path through progressbarHandler: a request
 * message shows the spinner, the handler starts a worker thread, the worker posts an EXEC message
 * back, and the handler applies the result to the views and dismisses the spinner. Returning to
 * the index and quitting are reported to the owner's handler rather than handled here. Show
 * creates every view the other methods touch, so it must run first.
 */
package com.fensavan.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class ContentView {
		
	/**
	 * Item ids for the options menu, matched against getItemId in OnSelectedMenuItem.
	 */
	private static final int MENU_INDEX = 0;
	private static final int MENU_PREVPAGE = 1;
	private static final int MENU_NEXTPAGE = 2;	
	private static final int MENU_ZOOMIN = 3;	
	private static final int MENU_ZOOMOUT = 4;
	private static final int MENU_SETUP = 5;
	private static final int MENU_QUIT = 10;
	/**
	 * Message codes posted to the owner's handler: Back sends CONTENTVIEW_BACK and DoQuit sends
	 * CONTENTVIEW_EXIT.
	 */
	public static final int CONTENTVIEW_BACK = 257;
	public static final int CONTENTVIEW_EXIT = 258;
		
	private Context m_context;
	private Activity m_activity;
	private Handler m_handler;
	
	/**
	 * Archive position of the current page; LoadContent sets it before the worker runs, so GetPos
	 * already returns the requested page while it is still loading.
	 */
	private int m_position;
	/**
	 * Indexes into m_panels, in the same order as the image_file names in Show; CONTROLPANEL_SEP
	 * gets no image and no listener.
	 */
	final int CONTROLPANEL_INDEX = 0;
	final int CONTROLPANEL_PREV = 1;
	final int CONTROLPANEL_NEXT = 2;
	final int CONTROLPANEL_ZOOMIN = 3;
	final int CONTROLPANEL_ZOOMOUT = 4;
	final int CONTROLPANEL_SEP = 5;
	final int CONTROLPANEL_SETUP = 6;
	final int CONTROLPANEL_QUIT = 7;
	final int CONTROLPANEL_COUNT = 8;
	private ImageView[] m_panels = new ImageView[CONTROLPANEL_COUNT];
	/**
	 * Element 0 shows the whole name of the page's parent and element 1 the page's own name, as
	 * set in ExecuteLoadContent.
	 */
	private TextView[] m_tv_title = new TextView[2];
	private TextView m_tv_content;
	private LinearLayout m_control_bar;
	private View m_adbar;
	
	private GestureDetector m_gestureScanner;
	private boolean m_bfullscreen = false;
	
	private ProgressDialog m_pbdlg;
	/**
	 * The public codes can be sent to progressbarHandler by classes that are given it, as DoSetup
	 * does with Setup; the EXEC codes are posted only by this class's worker threads.
	 */
	public static int HANDLE_FINISHED = 0;
	public static int HANDLE_LOADCONTENT = 1;
	public static int HANDLE_SETFONTSIZE = 2;
	public static int HANDLE_SETUP = 3;
	private static int HANDLE_EXEC_LOADCONTENT = 16;
	private static int HANDLE_EXEC_SETFONTSIZE = 17;
	
	public ContentView(Activity activity, ReaderResourcesID resIDs, Handler handler){
		m_activity = activity;
		// Progress dialogs and archive lookups use the window's context, not the activity itself.
		m_context = m_activity.getWindow().getContext();
		m_handler = handler;
	}

	/**
	 * A fontsize of zero or less keeps the TextView's default size; a positive value is in pixels,
	 * the same unit GetFontSize returns, so a saved value can be passed back unchanged.
	 */
	public void Show(int admode, boolean bfullscreen, int pos, int scrollpos, float fontsize){	
		LinearLayout layout = new LinearLayout(m_activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(Reader.fillparent_params);
		
		// set track bar
		m_tv_title[0] = new TextView(m_activity);
		m_tv_title[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		m_tv_title[0].setPadding(Reader.dip2pixle(6), Reader.dip2pixle(2), Reader.dip2pixle(2), Reader.dip2pixle(2));
		m_tv_title[0].setBackgroundColor(0xFF808080);
		m_tv_title[0].setTextColor(0xFFF0F0F0);
		layout.addView(m_tv_title[0], Reader.fillwrap_params);
		
		// set second
		m_tv_title[1] = new TextView(m_activity);
		m_tv_title[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		m_tv_title[1].setPadding(Reader.dip2pixle(6), Reader.dip2pixle(2), Reader.dip2pixle(2), Reader.dip2pixle(2));
		m_tv_title[1].setBackgroundColor(0xFFA0A0A0);
		m_tv_title[1].setTextColor(0xFF202020);
		layout.addView(m_tv_title[1], Reader.fillwrap_params);
		
		// set content
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the scroll view take all height left over by the title bars, the control
		// bar and the ad bar.
		params.weight = 1;
		ScrollView sv_content = new ScrollView(m_activity);
		sv_content.setVerticalScrollBarEnabled(true);
		m_tv_content = new TextView(m_activity);
		int padding = Reader.dip2pixle(6);
		m_tv_content.setPadding(padding, padding, padding, padding);
		if(fontsize > 0) m_tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		// ExecuteSetup colours m_tv_content, so it has to run after that view is created.
		ExecuteSetup();
		m_tv_content.setOnTouchListener(new ContentTouchListener());	// double tap toggles full screen
		m_tv_content.setLongClickable(true);
		sv_content.addView(m_tv_content, Reader.fillparent_params);
		layout.addView( sv_content, params);
		
		// create control bar
		m_control_bar = new LinearLayout(m_activity);
		m_control_bar.setOrientation(LinearLayout.HORIZONTAL);
		m_control_bar.setBackgroundColor(0xFFA0A0A0);
		String[] image_file = new String[]{	"index.png", "prev.png", "next.png", "zoomin.png", "zoomout.png", "", "setup.png",	"quit.png" };
		LinearLayout.LayoutParams params_panel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With eight panels each gets weight 0.125, so the buttons share the bar's width equally.
		params_panel.weight = 1 / (float)(CONTROLPANEL_COUNT);
		for(int i = 0; i < CONTROLPANEL_COUNT; i++){
			m_panels[i] = new ImageView(m_activity);
			m_panels[i].setPadding(Reader.dip2pixle(12), Reader.dip2pixle(4), Reader.dip2pixle(12), Reader.dip2pixle(4));
			// The separator slot stays an empty, unclickable ImageView that only takes up space.
			if(i != CONTROLPANEL_SEP){			
				m_panels[i].setOnClickListener(controlpanel_listener);
				m_panels[i].setImageDrawable(getAssetDrawable(image_file[i]));
			}
			m_control_bar.addView(m_panels[i], params_panel);
		}
		layout.addView(m_control_bar, Reader.fillwrap_params);
		
		//set ad bar
		LinearLayout.LayoutParams params_ad = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Reader.dip2pixle(50));
		LinearLayout layout_ad = new LinearLayout(m_activity);
		// Mode 0 and mode 1 pick between the two ad views.
		if(admode == 0){
			m_adbar = new AdView(m_activity);
		}else if(admode == 1){
			m_adbar = new net.youmi.android.AdView(m_activity);
		}else{
			m_adbar = null;
		}
		// Any other ad mode shows the page without an ad bar.
		if(m_adbar != null){
			Reader.setAdControlProp(m_adbar);		
			layout_ad.addView(m_adbar, Reader.fillwrap_params);
			layout.addView(layout_ad, params_ad);
		}
		
		//set content view
		m_activity.setContentView(layout);
		// ExecuteFullScreen can still refuse when the Setup full screen option is off, leaving
		// m_bfullscreen false.
		if(bfullscreen){
			ExecuteFullScreen(true);
		}
		
		//load content
		LoadContent(pos, scrollpos);
	}
	
	public int GetPos(){
		return m_position;
	}
	
	public int GetScrollPos(){
		// Relies on m_tv_content's parent being the ScrollView built in Show.
		ScrollView sv = (ScrollView)m_tv_content.getParent();
		return sv.getScrollY();
	}
	
	public float GetFontSize(){
		// getTextSize reports pixels, matching the COMPLEX_UNIT_PX sizes set elsewhere in this
		// class.
		return m_tv_content.getTextSize();
	}
	
	public boolean IsFullScreen(){
		return m_bfullscreen;
	}
	
	/**
	 * FLAG_FULLSCREEN belongs to the activity window, so it is cleared, and the state with it,
	 * before control returns to the owner. Otherwise the next screen would stay full screen.
	 */
	public void Back(){		
		if(m_bfullscreen){
			m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			m_bfullscreen = false;
		}
		Message msg = new Message();
		msg.what = CONTENTVIEW_BACK;
		m_handler.sendMessage(msg);		
	}
		
	public boolean ShowMenu(Menu menu){
		// Labels come from ArchiveString by key, and icons are the same asset images the control
		// bar uses.
		ArchiveString archiveString = ArchiveFactory.getArchiveString(m_activity);
		menu.add(0, MENU_INDEX, 0, archiveString.getString("index")).setIcon(this.getAssetDrawable("index.png"));
		menu.add(0, MENU_PREVPAGE, 0, archiveString.getString("prepage")).setIcon(this.getAssetDrawable("prev.png"));
		menu.add(0, MENU_NEXTPAGE, 0, archiveString.getString("nextpage")).setIcon(this.getAssetDrawable("next.png"));
		menu.add(0, MENU_ZOOMIN, 0, archiveString.getString("zoomin")).setIcon(this.getAssetDrawable("zoomin.png"));
		menu.add(0, MENU_ZOOMOUT, 0, archiveString.getString("zoomout")).setIcon(this.getAssetDrawable("zoomout.png"));
		menu.add(0, MENU_SETUP, 0, archiveString.getString("setup")).setIcon(this.getAssetDrawable("setup.png"));
		menu.add(0, MENU_QUIT, 0, archiveString.getString("quit")).setIcon(this.getAssetDrawable("quit.png"));
		return true;
	}
	/**
	 * Returns true for every item, including ids not in the switch.
	 */
	public boolean OnSelectedMenuItem(MenuItem item){
		switch(item.getItemId()){
		case MENU_INDEX:
			Back();
			break;
		case MENU_PREVPAGE:
			DoPrevPage();
			break;
		case MENU_NEXTPAGE:
			DoNextPage();
			break;
		case MENU_ZOOMIN:
			DoZoomIn();
			break;
		case MENU_ZOOMOUT:
			DoZoomOut();
			break;
		case MENU_SETUP:
			DoSetup();
			break;
		case MENU_QUIT:
			DoQuit();
			break;
		}
		return true;
	}
	
	/**
	 * The load is queued on progressbarHandler rather than started at once, so the worker thread
	 * only starts on a later pass of the message loop, after the spinner has been shown.
	 */
	private void LoadContent(int pos, int scroll_pos){
		m_position = pos;
		showProgressBar();
		Message msg = new Message();
		msg.what = HANDLE_LOADCONTENT;
		msg.arg1 = pos;
		msg.arg2 = scroll_pos;
		progressbarHandler.sendMessage(msg);
		
	}
	/**
	 * The size travels in the message's Bundle under "FontSize" because it is a float and does not
	 * fit arg1 or arg2.
	 */
	private void setFontSize(float size){
		showProgressBar();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putFloat("FontSize", size);
		msg.setData(bundle);
		msg.what = HANDLE_SETFONTSIZE;
		progressbarHandler.sendMessage(msg);
	}
	private void DoPrevPage(){
		ArchiveIndex archive = ArchiveFactory.getArchiveIndex(m_context);
		int pos = archive.GetPrevPos(m_position);
		// -1 means there is no previous page; a position that has children is not loaded either,
		// so the press does nothing.
		if(pos == -1) return;		
		if(archive.hasChild(pos)) return;
		LoadContent(pos, 0);
	}
	private void DoNextPage(){
		ArchiveIndex archive = ArchiveFactory.getArchiveIndex(m_context);
		int pos = archive.GetNextPos(m_position);
		if(pos == -1) return;		
		if(archive.hasChild(pos)) return;
		LoadContent(pos, 0);
	}
	private void DoZoomIn(){
		float font_size = m_tv_content.getTextSize();
		// Asks for 10% more, for example 30 px to 33 px; ExecuteSetFontSize applies the upper
		// limit.
		setFontSize( 0.1f * font_size + font_size );
	}
	private void DoZoomOut(){
		float font_size = m_tv_content.getTextSize();
		// Asks for 10% less, for example 30 px to 27 px; ExecuteSetFontSize applies the lower
		// limit.
		setFontSize( font_size - 0.1f * font_size );
	}
	private void DoSetup(){
		Setup setup = new Setup(m_activity);
		// Setup gets progressbarHandler, and a HANDLE_SETUP message on it makes this view reapply
		// its colours through ExecuteSetup.
		setup.DoSetup(progressbarHandler);
	}
	private void DoQuit(){
		Message msg = new Message();
		msg.what = CONTENTVIEW_EXIT;
		m_handler.sendMessage(msg);
	}
	
	private View.OnClickListener controlpanel_listener = new View.OnClickListener(){
		public void onClick(View v) {
			// Panels are matched by identity against the clicked view.
			if(m_panels[CONTROLPANEL_INDEX] == v){
				Back();
			}else if(m_panels[CONTROLPANEL_PREV] == v){
				DoPrevPage();
			}else if(m_panels[CONTROLPANEL_NEXT] == v){
				DoNextPage();
			}
			else if(m_panels[CONTROLPANEL_ZOOMIN] == v){
				DoZoomIn();
			}else if(m_panels[CONTROLPANEL_ZOOMOUT] == v){
				DoZoomOut();
			}
			else if(m_panels[CONTROLPANEL_SETUP] == v){
				DoSetup();
			}
			else if(m_panels[CONTROLPANEL_QUIT] == v){
				DoQuit();
			}

		}		
	};
	
	private void ScrollTo(int scrollpos){
		// A negative position is ignored. Otherwise the scroll is repeated about 200 ms later (100
		// ms sleep plus 100 ms message delay), after the immediate scroll in ExecuteLoadContent,
		// once the new text has had time to lay out.
		if(scrollpos >= 0){
			ScrollThread scroll_thread = new ScrollThread();
			scroll_thread.scroll_y = scrollpos;
			new Thread(scroll_thread).start();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showProgressBar(){
		// The dialog is built once and reused; it cannot be cancelled, so it stays up until
		// HANDLE_FINISHED arrives, and it is shown only if not already showing, so repeated
		// requests do not stack.
		if(m_pbdlg == null){
			m_pbdlg = new ProgressDialog(m_context);
			m_pbdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pbdlg.setIndeterminate(false);
			m_pbdlg.setCancelable(false);
		}
		if(!m_pbdlg.isShowing())
			m_pbdlg.show();
	}
	
	private void hideProgressBar(){
		// Dismissal is queued as HANDLE_FINISHED instead of done here, so it always happens inside
		// progressbarHandler.
		Message msg = new Message();
		msg.what = HANDLE_FINISHED;
		progressbarHandler.sendMessage(msg);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * ContentView, and the scroll runs there.
	 */
	private Handler ScrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int scroll_y = msg.arg1;
			((ScrollView)m_tv_content.getParent()).scrollTo(0, scroll_y);
			super.handleMessage(msg);
		}
	};
	private Handler progressbarHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == HANDLE_FINISHED){
				// Any exception from dismiss is printed and ignored, so the handler keeps
				// processing later messages.
				if(m_pbdlg != null)
					try{m_pbdlg.dismiss();}catch(Exception e){e.printStackTrace();}
			}else if(msg.what == HANDLE_LOADCONTENT){
				LoadContentThread thread = new LoadContentThread();
				thread.pos = msg.arg1;
				thread.scroll_pos = msg.arg2;
				new Thread(thread).start();
			}else if(msg.what == HANDLE_SETFONTSIZE){
				SetFontSizeThread thread = new SetFontSizeThread();
				thread.font_size = msg.getData().getFloat("FontSize");
				new Thread(thread).start();	
			}else if(msg.what == HANDLE_SETUP){
				ExecuteSetup();
			}else if(msg.what == HANDLE_EXEC_LOADCONTENT){
				int pos = msg.getData().getInt("Pos");
				String activity_title = msg.getData().getString("ActivityTitle");
				String title = msg.getData().getString("Title");
				String content = msg.getData().getString("Content");
				int scroll_pos = msg.getData().getInt("ScrollY");
				ExecuteLoadContent(pos, activity_title, title, content, scroll_pos);				
			}else if(msg.what == HANDLE_EXEC_SETFONTSIZE){
				float font_size = msg.getData().getFloat("FontSize");
				ExecuteSetFontSize(font_size);
			}
		}
	};
	class ScrollThread implements Runnable{
		public int scroll_y = -1;
		public void run(){
			try{
				Thread.sleep(100);
				Message message=new Message();
				message.arg1 = scroll_y;
				ScrollHandler.sendMessageDelayed(message, 100);
			}catch(InterruptedException e){}
		}
	}
	
	private class LoadContentThread implements Runnable{
		int pos , scroll_pos;
		public void run(){
			// Locks the same monitor as ExecuteLoadContent and ExecuteSetFontSize, so archive
			// reads here never overlap the main thread's view updates.
			synchronized(ContentView.this){
				// get content
				ArchiveIndex archive = ArchiveFactory.getArchiveIndex(m_context);
				// The first title bar shows the whole name of the page's parent, not of the page
				// itself.
				String activity_title = archive.GetWholeName(archive.GetParentPos(pos));
				String title = archive.GetName(pos);
				String content = archive.GetContent(pos);
				
				// tell main thread, update UI.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("Pos", pos);
				bundle.putString("ActivityTitle", activity_title);
				bundle.putString("Title", title);
				bundle.putString("Content", content);
				bundle.putInt("ScrollY", scroll_pos);
				msg.what = HANDLE_EXEC_LOADCONTENT;
				msg.setData(bundle);
				progressbarHandler.sendMessage(msg);
			}
		}
	}
	
	private class SetFontSizeThread implements Runnable{
		public float font_size = 0;
		public void run(){
			try{
				// The 100 ms sleep is the only work done off the main thread; the size is then
				// sent back unchanged to be applied.
				Thread.sleep(100);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putFloat("FontSize", font_size);
				msg.what = HANDLE_EXEC_SETFONTSIZE;
				msg.setData(bundle);
				progressbarHandler.sendMessage(msg);
			}catch(InterruptedException e){}
		}
	}
	
	
	
	private void ExecuteLoadContent(int pos, String activity_title, String title, String content, int scroll_pos){
		synchronized(ContentView.this){

			ArchiveIndex archive = ArchiveFactory.getArchiveIndex(m_context);
			
			// set content value
			m_tv_title[0].setText(activity_title);
			m_tv_title[1].setText(title);
			m_tv_content.setText(content);
			((ScrollView)m_tv_content.getParent()).scrollTo(0, scroll_pos);
			
			//change panel button prev
			String image_name = "prev.png";
			// The neighbour buttons switch to their disabled images when the archive reports no
			// neighbour (-1).
			if(archive.GetPrevPos(pos) == -1){
				image_name = "prev_disabled.png";
			}
			m_panels[CONTROLPANEL_PREV].setImageDrawable(getAssetDrawable(image_name));
		
			// change panel button next
			image_name = "next.png";
			if(archive.GetNextPos(pos) == -1){
				image_name = "next_disabled.png";
			}		
			m_panels[CONTROLPANEL_NEXT].setImageDrawable(getAssetDrawable(image_name));
			// The spinner is hidden before the delayed scroll is started, so it does not wait for
			// the scroll.
			hideProgressBar();
		
			ScrollTo(scroll_pos);
		}
	}
	private void ExecuteSetFontSize(float font_size){
		synchronized(ContentView.this){
	    	DisplayMetrics dm = m_tv_content.getResources().getDisplayMetrics();
	    	int w = dm.widthPixels;
	    	
	    	float cur_size = m_tv_content.getTextSize();

			String[] image_name = new String[]{ "zoomout.png", "zoomin.png" };
			
			// font size is kept between 1/20 and 1/10 of the screen width
			if(font_size < cur_size){
				if(font_size < w / 20.0f){
					font_size = w / 20.0f;
					image_name[0] = "zoomout_disabled.png";
				}
			}else if(font_size > cur_size){
				if(font_size > w / 10.0f){
					font_size = w / 10.0f;
					image_name[1] = "zoomin_disabled.png";
				}
			}			
			// An unchanged size skips the resize and scroll recompute; the icons are still
			// refreshed.
			if(font_size != cur_size){
				m_tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
				m_tv_content.postInvalidate();
				ScrollView sv = (ScrollView)m_tv_content.getParent();
				sv.computeScroll();
			}
			m_panels[CONTROLPANEL_ZOOMOUT].setImageDrawable(ContentView.this.getAssetDrawable(image_name[0]));
			m_panels[CONTROLPANEL_ZOOMIN].setImageDrawable(ContentView.this.getAssetDrawable(image_name[1]));
			
			hideProgressBar();
		}
	}
	
	/**
	 * Returns null when the asset cannot be opened, in which case the ImageView shows no image.
	 */
	private Drawable getAssetDrawable(String image_name){
		Drawable da = null;
		InputStream ris = null;
		try{
			ris = m_activity.getAssets().open(image_name);
			da = Drawable.createFromStream(ris, image_name);
			ris.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return da;
	}
	private class ContentTouchListener implements View.OnTouchListener{
		public boolean onTouch(View v, MotionEvent event) {
			// The detector is created on the first touch and then reused, so it keeps its state
			// across taps.
			if(m_gestureScanner == null){
				m_gestureScanner = new GestureDetector(new ContentSimpleGesture());
			}
			return m_gestureScanner.onTouchEvent(event);
		}
	}
	private class ContentSimpleGesture extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap toggles between full screen and the normal layout.
			ExecuteFullScreen(!m_bfullscreen);			
			return super.onDoubleTap(e);
		}	
	}
	private void ExecuteSetup(){
		// A new Setup is read on each call, so colour changes made in setup take effect the next
		// time this runs.
		Setup setup = new Setup(m_activity);
		m_tv_content.setBackgroundColor(setup.GetBackColor());
		m_tv_content.setTextColor(setup.GetForeColor());
	}
	private void ExecuteFullScreen(boolean bfullscreen){
		Setup setup = new Setup(m_activity);
		// Showing restores fill-width, wrap-height params on the bars and clears the window's full
		// screen flag.
		if(bfullscreen == false){
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			m_tv_title[0].setLayoutParams(params);
			m_tv_title[0].setVisibility(View.VISIBLE);
			m_tv_title[1].setLayoutParams(params);
			m_tv_title[1].setVisibility(View.VISIBLE);
			m_control_bar.setLayoutParams(params);
			m_control_bar.setVisibility(View.VISIBLE);
			
			m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		}else{
			// When the Setup full screen option is off, the request is dropped and the state stays
			// false.
			if(setup.GetFullScreen() == false){
				m_bfullscreen = false;
				return ;
			}
					
			// Zero-size params together with GONE make the title bars and control bar take no
			// space.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			m_tv_title[0].setLayoutParams(params);
			m_tv_title[0].setVisibility(View.GONE);
			m_tv_title[1].setLayoutParams(params);
			m_tv_title[1].setVisibility(View.GONE);
			m_control_bar.setLayoutParams(params);
			m_control_bar.setVisibility(View.GONE);
			
			m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		}
		// Reached only when the change was actually applied, so m_bfullscreen matches the window
		// flag.
		m_bfullscreen = bfullscreen;
	}

}
