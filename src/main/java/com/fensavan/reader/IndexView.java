/*
 * Shows one level of a hierarchical archive index as a list, lets the user descend into entries
 * that have children, and reports leaf choices and quitting to a Handler. Show builds the screen
 * and then calls ShowIndex, which sets m_position to the parent of the requested entry and fills
 * the list with that parent's children plus a trailing back or quit row. The click listener and
 * Back move around by calling ShowIndex again, so m_position names the level on screen. Leaf
 * choices go out as INDEXVIEW_SELECT_ITEM with the entry in arg1, and Back at the root sends
 * INDEXVIEW_QUIT.
 */
package com.fensavan.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexView 
{
    private Activity m_activity;
    private Context m_context;
    private ReaderResourcesID m_resIDs;
    /**
     * Receives this view's two message codes; Reader passes its viewHandler here.
     */
    private Handler m_handler;
    
    private ListView m_lv_index;
    private TextView m_tv_title;
    /**
     * Parent entry whose children are listed: the click listener indexes its children, and Back
     * moves to its parent.
     */
    private int m_position;//当前在Archive中的位置
    /**
     * Read from Setup on every Show and applied by the adapters only when they create a row view.
     */
    private int m_fore_color;
    private int m_back_color;

    /**
     * SELECT_ITEM carries the chosen leaf entry in arg1; QUIT carries nothing.
     */
    public final static int INDEXVIEW_SELECT_ITEM = 1;
    public final static int INDEXVIEW_QUIT = 2;

    public IndexView(Activity activity, ReaderResourcesID resIDs, Handler handler){
        m_activity = activity;
        // Window context handed to ArchiveFactory on every lookup, while views are built on the
        // activity itself.
        m_context = m_activity.getWindow().getContext();
        m_resIDs = resIDs;
        m_handler = handler;
    }
    
    /**
     * Rebuilds the whole screen on each call, so new colours and ad mode take effect; show_pos is
     * the entry to highlight, and its siblings are what gets listed.
     */
    public void Show(int admode, int show_pos) {
    	
    	Setup setup = new Setup(m_activity);
    	m_back_color = setup.GetBackColor();
    	m_fore_color = setup.GetForeColor();
    	
        LinearLayout layout = new LinearLayout(m_activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(Reader.fillparent_params);
        
        m_tv_title = new TextView(m_activity);
        m_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        m_tv_title.setPadding(Reader.dip2pixle(6), Reader.dip2pixle(2), Reader.dip2pixle(2), Reader.dip2pixle(2));
        m_tv_title.setBackgroundColor(0xff808080);
        m_tv_title.setTextColor(0xfff0f0f0);
        layout.addView(m_tv_title, Reader.fillwrap_params);
        
        ListView lv = new ListView(m_activity);
        lv.setId(m_resIDs.m_id_view_index);
        // Weight 1 gives the list whatever height is left after the title and the fixed 52dip ad
        // strip.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = 1;
  	
        layout.addView(lv, params);

        LinearLayout.LayoutParams params_ad = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT, Reader.dip2pixle(52));
	    LinearLayout layout_ad = new LinearLayout(m_activity);
	    View adview;
	    // Only admode 0 and 1 have an ad strip. Any other value shows the index without one.
	    switch(admode) {
	    case 0:
	    	adview = new AdView(m_activity);
	    	break;
	    case 1:
	    	adview = new net.youmi.android.AdView(m_activity);
	    	break;
	    default:
	    	adview = null;
	    }
	    if(adview != null) {
	        Reader.setAdControlProp(adview);
	        layout_ad.addView(adview, Reader.fillwrap_params);
	        layout.addView(layout_ad, params_ad);
	    }
        
        m_activity.setContentView(layout);
        
        // The list must be looked up after setContentView and before ShowIndex, which writes to
        // m_lv_index and m_tv_title.
        m_lv_index = m_activity.findViewById(m_resIDs.m_id_view_index);
        ShowIndex(show_pos);
        
        m_lv_index.setOnItemClickListener(lv_index_clicklistener);
    }
    
    
	private OnItemClickListener lv_index_clicklistener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            int child_index = position;
            ArchiveIndex archiveIndex = ArchiveFactory.getArchiveIndex(m_context);
            // The adapter appends one back/quit row after the children, so a position equal to the
            // child count is that row; with 3 children, position 3 calls Back.
            if(child_index >= archiveIndex.GetChildCount(m_position))
                Back();
            else {
                int pos = archiveIndex.GetChildPos(m_position, child_index);
                if(pos != -1){
                    // An entry with children is entered by showing its first child, because
                    // ShowIndex lists the parent of what it gets; if the first child is -1 the
                    // screen stays as it is.
                    if(archiveIndex.hasChild(pos)) {
                        int child_pos = archiveIndex.GetChildPos(pos, 0);
                        if(child_pos != -1)
                            ShowIndex(child_pos);
                    } else {
                        // Leaf entries are not listed further; Reader opens their content when it
                        // gets this message.
                        Message msg = new Message();
                        msg.what = INDEXVIEW_SELECT_ITEM;
                        msg.arg1 = pos;
                        m_handler.sendMessage(msg);
                    }
                }
            }
        }
    };
    
    /**
     * Going up works by passing the current level itself to ShowIndex, which then lists its parent
     * and highlights the level just left. At the root there is nothing above, so the handler is
     * told to quit.
     */
    public void Back() {
        ArchiveIndex archiveIndex = ArchiveFactory.getArchiveIndex(m_context);
        if(archiveIndex.GetRootPos() != m_position){
            ShowIndex(m_position);
        } else {
            Message msg = new Message();
            msg.what = INDEXVIEW_QUIT;
            m_handler.sendMessage(msg);
        }
    }
    
    
    public int GetPos(){
        return m_position;
    }
    
    /**
     * Lists the siblings of pos (the children of its parent), picks the one-line or two-line
     * layout by the parent's type, scrolls to pos's index within its parent and titles the screen
     * with the parent's whole name.
     */
    private void ShowIndex(int pos) {
        ArchiveIndex archiveIndex = ArchiveFactory.getArchiveIndex(m_context);
        m_position = archiveIndex.GetParentPos(pos);
        if(m_position == -1){
            m_position = archiveIndex.GetRootPos();
        }
        //类型2的条目用两行显示
        if(archiveIndex.GetType(m_position) == 2) {
            FillWithDouble();
        } else {
            FillWithSingle();
        }
        
        m_lv_index.setSelection(archiveIndex.GetPosInParentItem(pos));
        
        String book_name = archiveIndex.GetWholeName(m_position);
        m_tv_title.setText(book_name);
    }
    
    /**
     * One text line per child; if GetAllChildPos returns null the list keeps whatever adapter it
     * already had.
     */
    private void FillWithSingle() {
        ArchiveIndex archiveIndex = ArchiveFactory.getArchiveIndex(m_context);
        ArchiveString archiveString = ArchiveFactory.getArchiveString(m_context);
        ArrayList<Integer> child_items = archiveIndex.GetAllChildPos(m_position);
        if(child_items == null)
            return;
        ArrayList<String> contents = new ArrayList<String>();
        for(int i=0;i<child_items.size();i++) {
            int child_pos = child_items.get(i).intValue();
            String main_name = archiveIndex.GetMainName(child_pos);
            String sub_name = archiveIndex.GetSubName(child_pos);
            // A non-empty sub name goes in front: sub "A" and main "B" give the row "A B".
            if(sub_name.length() > 0)
                contents.add(sub_name + " " + main_name);
            else
                contents.add(main_name);
        }
        
        // The last row's label follows what Back will do for it: quit at the root, back anywhere
        // else.
        if(archiveIndex.GetRootPos() != m_position )
            contents.add(archiveString.getString("back"));
        else
            contents.add(archiveString.getString("quit"));
                
        m_lv_index.setAdapter(new SingleItemAdapter(contents));
    }
    
    /**
     * Builds the same rows as FillWithSingle, but as MainName/SubName maps so DoubleItemAdapter
     * can put them on two lines.
     */
    private void FillWithDouble() {
        ArchiveIndex archiveIndex = ArchiveFactory.getArchiveIndex(m_context);
        ArchiveString archiveString = ArchiveFactory.getArchiveString(m_context);
        ArrayList<Integer> child_items = archiveIndex.GetAllChildPos(m_position);
        if(child_items == null)
            return;
        ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
        
        
        for(int i=0;i<child_items.size();i++) {
            int child_pos = child_items.get(i).intValue();
            String main_name = archiveIndex.GetMainName(child_pos);
            String sub_name = archiveIndex.GetSubName(child_pos);
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("MainName", main_name);
            map.put("SubName", sub_name);
            contents.add(map);
        }

        HashMap<String,String> map = new HashMap<String,String>();
        // An empty SubName leaves the top line of the back/quit row blank.
        map.put("SubName", "");
        if(archiveIndex.GetRootPos() != m_position )
            map.put("MainName", archiveString.getString("back"));
        else
            map.put("MainName", archiveString.getString("quit"));
        contents.add(map);
        
        m_lv_index.setAdapter(new DoubleItemAdapter(contents));
    }

    
    /**
     * getItem and getItemId both return the position; the row text comes straight from the list
     * handed in.
     */
    private class SingleItemAdapter extends BaseAdapter {

        ArrayList<String> m_contents;

        public SingleItemAdapter(ArrayList<String> contents) {
            m_contents = contents;
        }

        public int getCount() {
            return m_contents.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Size, padding and colours are set only when a row view is created; a recycled view
            // keeps them and just gets new text.
            if (convertView == null) {
                tv = new TextView(parent.getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setPadding(Reader.dip2pixle(8), Reader.dip2pixle(4), Reader.dip2pixle(8), Reader.dip2pixle(4));
     		    tv.setBackgroundColor(m_back_color);
      		    tv.setTextColor(m_fore_color);
            } else {
                tv = (TextView) convertView;
            }

            String text = m_contents.get(position);
            tv.setText(text);
            return tv;
        }
    }

    private class DoubleItemAdapter extends BaseAdapter {
		//根据MainName, SubName显示两行字符
        ArrayList<HashMap<String, String>> m_contents;

        public DoubleItemAdapter(ArrayList<HashMap<String, String>> contents) {
            m_contents = contents;
        }

        public int getCount() {
            return m_contents.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            if (convertView == null) {
                layout = new LinearLayout(m_activity);
                layout.setOrientation(LinearLayout.VERTICAL);
     		    layout.setBackgroundColor(m_back_color);
      		    
                // SubName takes the top, smaller line and MainName the larger line below.
                TextView tv1 = new TextView(m_activity);
                tv1.setId(m_resIDs.m_id_index_item_subname);
                tv1.setPadding(Reader.dip2pixle(8), Reader.dip2pixle(4), Reader.dip2pixle(8), Reader.dip2pixle(0));
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
     		    tv1.setBackgroundColor(m_back_color);
      		    tv1.setTextColor(m_fore_color);
                layout.addView(tv1, Reader.wrapcontent_params);

                TextView tv2 = new TextView(m_activity);
                tv2.setId(m_resIDs.m_id_index_item_mainname);
                tv2.setPadding(Reader.dip2pixle(8), Reader.dip2pixle(2), Reader.dip2pixle(8), Reader.dip2pixle(4));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
     		    tv2.setBackgroundColor(m_back_color);
      		    tv2.setTextColor(m_fore_color);
                layout.addView(tv2, Reader.wrapcontent_params);
            } else {
                layout = (LinearLayout) convertView;
            }
            // A recycled row is a layout built by this method, so both TextViews can be found
            // again by their fixed ids.
            TextView tv_subname = layout.findViewById(m_resIDs.m_id_index_item_subname);
            tv_subname.setText(m_contents.get(position).get("SubName"));
            TextView tv_mainname = layout.findViewById(m_resIDs.m_id_index_item_mainname);
            tv_mainname.setText(m_contents.get(position).get("MainName"));
            return layout;
        }
    };


}
