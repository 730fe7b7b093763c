/*
 * Loads the player layout and keeps the "playPath" extra, the address MovieDetailActivity passes,
 * for getPlayPath to return.
 */
package com.peltetix.mobile.activity;

import android.os.Bundle;

import com.peltetix.hx.R;

public class PlayActivity extends BaseActivity{
	private String playPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		playPath = getIntent().getStringExtra("playPath");
	}
	
	public String getPlayPath(){
		return playPath;
	}
}
