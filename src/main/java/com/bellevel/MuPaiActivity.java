/*
 * Shows a single full-screen editable text field on a fixed background colour.
 */
package com.bellevel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import unnamed.LogCatBroadcaster;

public class MuPaiActivity extends Activity{
	EditText et;
	public void onCreate(Bundle sis){
		LogCatBroadcaster.start(this);
		super.onCreate(sis);
		et=new EditText(this);
		et.setBackgroundColor(0xFFC09673);
		setContentView(et);
		
	}
}
