package com.fensavan.zhihuirensheng;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.fensavan.reader.Reader;

public class Main extends Activity {
    private Reader reader;
    
    @Override
    protected void onStart() {  
      // admob id   
      
          super.onStart();  
          // Android calls onCreate before onStart, so reader is already set here.
          reader.useAdMob("YOUR_ADMOB_PUBLISHER_ID");
      }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps an existing Reader rather than replacing it.
        if(reader == null) reader = new Reader(this);
        reader.onCreate(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {        
        super.onSaveInstanceState(savedInstanceState);
        
        if(reader != null) reader.onSaveInstanceState(savedInstanceState);
    }
    
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reader handles the event first, and its false (no menu outside the content screen) is
        // handed on, so that the menu is prepared again when the key is next pressed. In the
        // menu-item and key handlers below, the default Activity handling runs only when it
        // returns false.
        return reader.onPrepareOptionsMenu(menu) && super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (reader.onOptionsItemSelected(item)) ? true : super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (reader.onKeyDown(keyCode, event)) ? true : super.onKeyDown(keyCode, event);
    }
}
