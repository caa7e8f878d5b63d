/*
 * Shows an about screen whose image buttons hand off to other apps. Three buttons open store pages
 * through VIEW intents with market URIs, and two compose a message through ACTION_SEND. All
 * listeners are wired once in onCreate and keep no state beyond the view references. The options
 * menu navigates to the categories, search, ask and private screens.
 */
package com.ralmevio.vote.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class ShowAbout extends Activity
{
	private ImageButton whoAmIButton;
	private ImageButton expressItButton;
	private ImageButton sogetiappButton;
	private ImageButton tellaFriend;
	private ImageButton questionorfeedback;
	private TextView textView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.about);
		textView=(TextView)findViewById(R.id.atVoteText);
		// The label text is set in code, replacing whatever the layout holds.
		textView.setText("@vote");
		whoAmIButton=(ImageButton)findViewById(R.id.whoAmIButton);
		whoAmIButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// A market URI makes the system open the store listing for the given package id;
				// the three store buttons differ only in that id.
				Intent updateIntent = new Intent("android.intent.action.VIEW", 
						Uri.parse("market://details?id=com.ralmevio.whoami.activities"));
				ShowAbout.this.startActivity(updateIntent); 
			}
		});
		expressItButton=(ImageButton)findViewById(R.id.xpressItAppButton);
		expressItButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent updateIntent = new Intent("android.intent.action.VIEW", 
						Uri.parse("market://details?id=com.ralmevio.xpressit.ui.activities"));
				ShowAbout.this.startActivity(updateIntent); 
			}
		});
		sogetiappButton=(ImageButton)findViewById(R.id.ralmevioAppButton);
		sogetiappButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent updateIntent = new Intent("android.intent.action.VIEW", 
						Uri.parse("market://details?id=com.ralmevio.activities"));
				ShowAbout.this.startActivity(updateIntent); 
			}
		});
		tellaFriend=(ImageButton)findViewById(R.id.tellafriend);
		tellaFriend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// The invite sets a subject and body but no recipient, so the user picks who
				// receives it in whatever app handles the send.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out the @vote app!");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey! Check out the @vote app from Example Mobile Lab! " +
						"Get it on http://www.vote-app.example/");
				ShowAbout.this.startActivity(emailIntent);
			}
		});
		questionorfeedback=(ImageButton)findViewById(R.id.questorfeedback);
		questionorfeedback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// The feedback message presets a subject and recipient but leaves the body empty.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback: @vote for Android v 1.1");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String []{"support@vote-app.example"});
				ShowAbout.this.startActivity(emailIntent);
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.aboutmenu, menu); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;
		switch (item.getItemId())
		{
			case R.id.publicMenu:
				intent=new Intent(this, ShowCategories.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing categories screen in the task,
				// closing everything above it and reusing that instance instead of stacking a new
				// one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case R.id.search:
				intent=new Intent(this, ShowSearch.class);
				startActivity(intent);
				break;
			case R.id.ask:
				intent=new Intent(this, ShowAsk.class);
				startActivity(intent);
				break;
			case R.id.privateMenu:
				intent=new Intent(this, ShowPrivate.class);
				startActivity(intent);
				break;
			default:
		}
		// Every item, matched or not, is reported as handled.
		return true;
	};
}
