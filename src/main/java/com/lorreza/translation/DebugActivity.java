/*
 * Shows a crash report: onCreate inflates the debug layout, binds its text view, then fills it
 * with the string extra "error" from the starting intent.
 */
package com.lorreza.translation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Opened by SketchApplication's crash handler. Shows the stack trace from the extra "error".
 */
public class DebugActivity extends AppCompatActivity {
	
	private TextView textview1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.debug);
		// initialize must run after setContentView, since findViewById searches only the inflated
		// layout; initializeLogic relies on the bound field.
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		textview1 = (TextView) findViewById(R.id.textview1);
	}
	
	private void initializeLogic() {
		textview1.setText(getIntent().getStringExtra("error"));
	}
}
