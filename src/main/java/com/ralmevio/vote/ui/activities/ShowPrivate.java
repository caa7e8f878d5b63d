/*
 * Lets the user open a private voting by typing its four-character code. The button sends the code
 * with the client id under service 8, and handler routes the returned voting: to ShowVotings if
 * this client has not voted yet, otherwise to ShowResult. The menu links to the other screens, and
 * "public" returns to the existing ShowCategories.
 */
package com.ralmevio.vote.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.data.Voting;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.utility.Query;

/**
 * Private votings activity - fetches a voting by its code
 * 
 */
public class ShowPrivate extends Activity {

	/**
	 * Codes of any other length are rejected locally, with no request sent.
	 */
	private static final int VOTING_CODE_LENGTH = 4;
	
	private EditText editText = null;
	private Button getButton = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.privateactivity);
		
		editText = (EditText) findViewById(R.id.codeEdittext);
		getButton = (Button) findViewById(R.id.getButton);
		// Integer arithmetic runs left to right, so a width of 480 gives 480 * 3 = 1440, then 1440
		// / 4 = 360 pixels.
		getButton.setWidth(VoteData.screen_width * 3/4);
		
		getButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
	
				String votingCode = editText.getText().toString();
				if(votingCode.length() != VOTING_CODE_LENGTH){
					VoteData.messageWindow.showMessage(ShowPrivate.this, "@vote", "Invalid Code", "OK", null);
				} else {
					Query query = new Query();
					query.add("votingCode", votingCode);
					query.add("clientID", VoteData.clientId);
					HttpService.serviceRequest(handler, HttpService.GET_VOTING_RESULT_FOR_CODE, query);
					VoteData.progressWindow.showProgress(ShowPrivate.this, "Getting question...");
				}
			}
		});
	}
	
	// Menu options Create question, Public votings, Search and About
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.privatemenu, menu);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// ignore orientation change
		super.onConfigurationChanged(newConfig);
	}


	// Handle menu selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case (R.id.publicMenu): {
				
				Intent intent = new Intent(this, ShowCategories.class);
				// Brings back the existing ShowCategories and closes the activities above it
				// instead of stacking a new copy. Returning to it runs its onRestart, which
				// refreshes the categories.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivity(intent);
				break;
			}
	
			case (R.id.search): {
				
				Intent intent = new Intent(this, ShowSearch.class);
				this.startActivity(intent);
				break;
			}
	
			case (R.id.ask): {
				
				Intent intent = new Intent(this, ShowAsk.class);
				this.startActivity(intent);
				break;
			}
	
			case (R.id.about): {
				
				Intent intent = new Intent(this, ShowAbout.class);
				this.startActivity(intent);
				break;
			}
		}
		return true;
	}
	
	
	
	/**
	 * Message Loop Handler
	 */
	public Handler handler = new Handler() 
	{
		// Created as an activity field, so it runs on the main thread and can start activities and
		// show windows directly.
		public void handleMessage(Message msg) 
		{
			Bundle data = msg.getData();
			boolean success = data.getBoolean("success");
			int serviceId = data.getInt("serviceId");
			
			Object obj = msg.obj;
			if(success)
			{ 
				switch (serviceId) 
				{
					// Receive and store voting
					case HttpService.GET_VOTING_RESULT_FOR_CODE: 
					{
						VoteData.voting = (Voting) obj; 
						// Marked private before either screen is opened, so the next activity sees
						// the flag.
						VoteData.voting.setPrivate(true);
						VoteData.votingId = VoteData.voting.getVotingId();
						
						// A voting with no answers is treated as an unknown code. The progress
						// window is dismissed first because the return skips the dismiss after the
						// switch.
						if(VoteData.voting.getNoOfAnswers() == 0) 
						{
							VoteData.progressWindow.dismiss();
							VoteData.messageWindow.showMessage(ShowPrivate.this, "@vote", "Invalid Code", "OK", null);
							return;
						} 
						else if(VoteData.voting.getClientVote() == 0) 
						{
							// Go to Voting page
							Intent intent = new Intent(ShowPrivate.this, ShowVotings.class);
							ShowPrivate.this.startActivity(intent);
							
						} else {
							
							// Go to Result Page
							Intent intent = new Intent(ShowPrivate.this, ShowResult.class);
							ShowPrivate.this.startActivity(intent);
						}
					}
					break;
				}
				
			// Reached after every successful reply except an invalid code, so the progress window
			// closes once the next screen is started.
			VoteData.progressWindow.dismiss();
			}
			else
			{
				VoteData.progressWindow.dismiss();
				VoteData.messageWindow.showMessage(ShowPrivate.this, "Error", "Network Error!!", "Ok", null);
			}
		}
	};

}
