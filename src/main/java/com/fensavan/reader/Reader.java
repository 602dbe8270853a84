/*
 * Drives a reader activity through three screens: a cover image, the archive index and a content
 * view, with m_showmode recording which one is up. The host activity forwards its lifecycle, menu
 * and key callbacks here; onCreate picks the first screen, and viewHandler switches screens on
 * messages from IndexView and ContentView. Reading state (current entry, scroll offset, font size)
 * lives in private SharedPreferences, written by savePref and read when deciding what to show. The
 * static helpers convert dip to pixels and style ad views for the screens.
 */
package com.fensavan.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class Reader
{
	/**
	 * Shared layout params reused by the views built across this package.
	 */
	public final static ViewGroup.LayoutParams fillparent_params 
			= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	
	public final static ViewGroup.LayoutParams wrapcontent_params 
			= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	public final static ViewGroup.LayoutParams fillwrap_params 
	= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	public static float dip2pixle_rate = 1.0f;//在构造函数中再初始化
	
	/**
	 * Rounds to the nearest pixel: at density 1.5, 5 dip gives 7.5 + 0.5 = 8 pixels.
	 */
	public static int dip2pixle(int dip) {
		return (int)(dip * dip2pixle_rate + 0.5f);
	}
	
	
	public final static int REQUEST_SELECT_PAGE = 1;
	public final static int REQUEST_SHOW_CONTENT = 2;
	
	private final static int SHOWMODE_MAIN = 0;
	private final static int SHOWMODE_INDEX = 1;
	private final static int SHOWMODE_CONTENT = 2;
	
	/**
	 * Screen now shown; it starts on the cover and is checked by the menu, key and save callbacks.
	 */
	private int m_showmode = 0;
	private int m_admode = 0;//0为adMob,1为umMob
	        
	Activity m_activity;
	ReaderResourcesID m_resIDs;
	private IndexView m_indexview;
	private ContentView m_contentview;
	
	public Reader(Activity activity) {
		m_activity = activity;
		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		m_resIDs = new ReaderResourcesID();
	    DisplayMetrics dm = m_activity.getResources().getDisplayMetrics();
	    // Stored in the static rate, so it applies to every dip2pixle caller.
	    dip2pixle_rate = dm.density;
	}
	
	/**
	 * Call before any screen is built: the mode is passed to each IndexView and ContentView Show
	 * call.
	 */
	public void useAdMob(String app_id) {
	    AdManager.setPublisherId(app_id);
	    AdManager.setAllowUseOfLocation(true);
        m_admode = 0;		
	}
	
	public void useUmMob(String app_sec, String app_id) {
		net.youmi.android.AdManager.init(app_sec, app_id, false);
		net.youmi.android.AdManager.setInTestMode(false);
		m_admode = 1;
		
	}
	
	public void onCreate(Bundle savedInstanceState){
	    // requestWindowFeature has to run before any setContentView, so it comes before the first
	    // screen is built.
	    m_activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    if (savedInstanceState == null) {
            ShowCover();
        } else {
            int showmode = savedInstanceState.getInt("ShowMode");
            if(showmode == SHOWMODE_CONTENT){
                boolean bfullscreen = savedInstanceState.getBoolean("FullScreen");
                ShowContent(GetPrefCurPos(), bfullscreen);
            }else{
                ShowIndex();
            }
        }
	}
	
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The bundle holds only ShowMode and FullScreen, so the preferences are saved here for
        // onCreate to reopen the same entry.
        if(m_showmode == SHOWMODE_CONTENT && m_contentview != null){
            savedInstanceState.putBoolean("FullScreen", m_contentview.IsFullScreen());
            savePref();
        }else{
            savedInstanceState.putBoolean("FullScreen", false);
        }
        savedInstanceState.putInt("ShowMode", m_showmode);
    }
    
    public boolean onPrepareOptionsMenu(Menu menu){
        menu.clear();
        // Only the content screen has a menu; returning false keeps it from opening on the others.
        if(m_showmode == SHOWMODE_CONTENT)
            return m_contentview.ShowMenu(menu);
        else
            return false;
    }
    
    public boolean onOptionsItemSelected (MenuItem item){
        if(m_showmode == SHOWMODE_CONTENT)
            return m_contentview.OnSelectedMenuItem(item);
        else
            return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bhandled = false;
        // Back is always consumed: it steps back within the index or content view, or finishes on
        // the cover.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            bhandled = true;
            switch(m_showmode){
            case SHOWMODE_INDEX:
                m_indexview.Back();
                break;
            case SHOWMODE_CONTENT:
                m_contentview.Back();
                break;
            default:
                m_activity.finish();
            }
        } else {
            bhandled = false;
            // Any other key on the cover leaves it, yet returns false so the activity still
            // handles that key.
            if(m_showmode == SHOWMODE_MAIN)
                Show();
        }
        return bhandled;
    }
    
    private void ShowCover() {
        LinearLayout layout = new LinearLayout(m_activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(fillparent_params);
        
        ImageView view = new ImageView(m_activity);
        // If main.jpg can't be opened, the cover has no image and no click listener, so only a key
        // press leaves it.
        try {
            InputStream is = m_activity.getAssets().open("main.jpg");
            Drawable da = Drawable.createFromStream(is, "main.jpg"); 
            is.close();
            view.setImageDrawable(da);
            view.setOnClickListener(onCoverClick);
        } catch (IOException e) {
            e.printStackTrace();
        }
        layout.addView(view, Reader.fillparent_params);

        m_activity.setContentView(layout);
        
    }
    
    private View.OnClickListener onCoverClick = new View.OnClickListener() {
        public void onClick(View v) {
            Show();
        }
    };

    
    private void ShowIndex() { 
        // One IndexView is kept and reused; its Show rebuilds the layout and starts at the saved
        // entry.
        if(m_indexview == null) {
            m_indexview = new IndexView(m_activity, m_resIDs, viewHandler);
        }
        m_indexview.Show(m_admode, GetPrefCurPos());

        m_showmode = SHOWMODE_INDEX;
    }

    private void ShowContent(int pos, boolean bfullscreen) {
        if(m_contentview == null){
            m_contentview = new ContentView(m_activity, m_resIDs, viewHandler);
        }
        
        int scroll_pos = 0;
        // The saved scroll offset applies only when reopening the saved entry; any other entry
        // starts at the top.
        if(pos == GetPrefCurPos()){
            scroll_pos = GetPrefCurScrollPos();
        }
        
        m_contentview.Show(m_admode, bfullscreen, pos, scroll_pos, GetPrefFontSize());

        m_showmode = SHOWMODE_CONTENT;
    }
    
    private void Show() {
        // CurPage is -1 when nothing has been saved, which sends the user to the index.
        int pos = GetPrefCurPos();
        if(pos >= 0) {
            ShowContent(pos, false);
        } else {
            ShowIndex();
        }
    }

    /**
     * Made with no Looper argument, so it runs its messages on the thread that constructs Reader.
     */
    private Handler viewHandler = new Handler() {			
        public void handleMessage(Message msg){
        
            //CONTENTVIEW_BACK: 显示目录, CONTENTVIEW_EXIT: 退出; 两者都先保存阅读状态
            if(msg.what == ContentView.CONTENTVIEW_BACK || msg.what == ContentView.CONTENTVIEW_EXIT) {
                savePref();
            }
            
            switch(msg.what) {
            case IndexView.INDEXVIEW_SELECT_ITEM:
                ShowContent(msg.arg1, false);
                break;
            // Unlike CONTENTVIEW_EXIT, this finishes without saving the reading state.
            case IndexView.INDEXVIEW_QUIT:	
                m_activity.finish();
                break;
            case ContentView.CONTENTVIEW_BACK:
                ShowIndex();
                break;
            case ContentView.CONTENTVIEW_EXIT:
                m_activity.finish();
                break;

            }			
            super.handleMessage(msg);			
        }		
    }; 
    
    
    //临时存储用户使用状态数据---------------------------------------------------------
    

    private SharedPreferences GetPref() {
        
        Resources r = m_activity.getResources();
        // The preferences file is named after the app label, so label "Book" gives "Book_PREF".
        String name = r.getString(m_activity.getApplicationInfo().labelRes) + "_PREF";
        return m_activity.getSharedPreferences (name, Context.MODE_PRIVATE);
    }
    
    private int GetPrefCurPos() {
        return GetPref().getInt("CurPage", -1);
    }
    
    private int GetPrefCurScrollPos() {
        return GetPref().getInt("ContentScroll", 0);
    }
    
    private float GetPrefFontSize() {
        return GetPref().getFloat("FontSize", -1.0f);
    }
    
    private void savePref() {
        // Nothing is written until a content view exists; all three values go in a single commit.
        if(m_contentview != null)
            GetPref().edit().putInt("CurPage", m_contentview.GetPos()).putInt("ContentScroll", 
                    m_contentview.GetScrollPos()).putFloat("FontSize", m_contentview.GetFontSize()).commit();
    }
    
    public static void setAdControlProp(View v) {
    	
    	// Matches the exact runtime class name, so a subclass of either AdView gets none of these
    	// settings.
    	String class_name = v.getClass().getName();
    	Log.d("setAdControlProp", class_name);
    	if("com.admob.android.ads.AdView".equals(class_name)) {
    	
    		AdView adview = (AdView) v;
    		
    		adview.setVisibility(View.VISIBLE);		//可见
    		adview.setBackgroundColor(0x00000000);	//背景透明色
    		adview.setPrimaryTextColor(0x00FFFFFF);	//广告文字色
    		adview.setSecondaryTextColor(0x00CCCCCC);
    		adview.setRequestInterval(30);			//广告刷新時間
    	
    	} else if("net.youmi.android.AdView".equals(class_name)) {
    	
    		net.youmi.android.AdView adview = (net.youmi.android.AdView) v;
    	
    		adview.setVisibility(View.VISIBLE);			//可见
    		adview.setRequestInterval(30);				//广告刷新時間
    		adview.setChangeAdAnimtion (true);			//是否启用广告切换式动画
    		adview.setBackgroundTransparent(0x00000000);//背景透明色
    	}
    	
    	
    }
}
