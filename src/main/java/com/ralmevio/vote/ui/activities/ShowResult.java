/*
 * Shows one voting's question and answers, read from VoteData.voting, which the starting activity
 * sets, and draws each answer with a CustomListView row. Every row is disabled, so the list is
 * only for display. The options menu opens other screens or, for reportAbuse, asks for
 * confirmation and sends service 11 with VoteData.votingId. On success the handler removes the
 * question at VoteData.selIndex from VoteData.questions, sets a result and finishes. Screen size
 * is held in public static fields that are refreshed on creation and on configuration change.
 */
package com.ralmevio.vote.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.ui.view.CustomListView;
import com.ralmevio.vote.utility.MessageWindow;
import com.ralmevio.vote.utility.Query;

import java.util.ArrayList;

public class ShowResult extends Activity {
	/**
	 * Public statics; onCreate sets only the width, and the height is set only in
	 * onConfigurationChanged.
	 */
	public static int screen_width;
	public static int screen_height;
	public static int[] listItemColors = { Color.rgb(254, 55, 15),
			Color.rgb(255, 153, 0), Color.rgb(153, 51, 51),
			Color.rgb(255, 204, 51), Color.rgb(0, 192, 0),
			Color.rgb(0, 192, 192) };
	private TextView questionTextView;
	/**
	 * One string per answer of VoteData.voting, in index order; the adapter displays this list
	 * directly.
	 */
	public ArrayList<String> answerItems;
	private ListView answersLv;
	private AnswersAdapter answersAdapter = null;

	// Response handler
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only service 11 has a case; any other successful reply just closes the progress
			// window.
			Bundle bundle = msg.getData();
			boolean success = bundle.getBoolean("success");
			int serviceId = bundle.getInt("serviceId");

			if (!success) {
				VoteData.progressWindow.dismiss();
				VoteData.messageWindow.showMessage(ShowResult.this, "Error",
						"Network Error!!", "Ok", null);
			} else {
				switch (serviceId) {
				case HttpService.REPORT_ABUSE:
					// the reported question is dropped from the list it was opened from
					(VoteData.isFromSearch ? VoteData.searchedQuestions : VoteData.questions)
							.remove(VoteData.selIndex);
					Toast toast = Toast.makeText(ShowResult.this,
							"Question reported successfully!!!",
							Toast.LENGTH_SHORT);
					toast.show();
					Intent returnIntent = new Intent();
					returnIntent.putExtra("", ShowVotings.ABUSE_REPORTED);
					// RESULT_OK is set before finish so the result reaches whoever started this
					// activity.
					setResult(RESULT_OK, returnIntent);
					finish();
					break;
				}
				VoteData.progressWindow.dismiss();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The display size is read again because rotation changes the width.
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		screen_width = d.getWidth();
		screen_height = d.getHeight();
		// The adapter holds answerItems itself, so the list is emptied and refilled from
		// VoteData.voting and then notified, which rebuilds the rows at the new size.
		answersAdapter.clear();
		answerItems.clear();
		for (int i = 0; i < VoteData.voting.getNoOfAnswers(); i++) {
			answerItems.add(new String(VoteData.voting.getAnswer(i)));
		}
		answersAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		screen_width = d.getWidth();

		answerItems = new ArrayList<String>();
		// Copies getAnswer(i) for i from 0 to getNoOfAnswers() - 1.
		for (int i = 0; i < VoteData.voting.getNoOfAnswers(); i++) {
			answerItems.add(new String(VoteData.voting.getAnswer(i)));
		}
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.voteactivity);
		// set the adapter
		answersAdapter = new AnswersAdapter(this, R.layout.questionsrow,
				answerItems);

		answersLv = (ListView) findViewById(R.id.answersListView);
		answersLv.setAdapter(answersAdapter);

		TextView labelTextView = (TextView) findViewById(R.id.questionLabel);

		// Both section labels share the dark gray background and a minimum height of 40.
		labelTextView.setBackgroundColor(Color.rgb(32, 32, 32));
		labelTextView.setMinimumHeight(40);
		labelTextView.setText("Question");

		labelTextView = (TextView) findViewById(R.id.answerLabel);
		labelTextView.setBackgroundColor(Color.rgb(32, 32, 32));
		labelTextView.setMinimumHeight(40);
		labelTextView.setText("Answers");

		questionTextView = (TextView) findViewById(R.id.questionTextView);

		questionTextView.setBackgroundColor(Color.BLACK);
		questionTextView.setMinHeight(60);
		// Question text comes from the same VoteData.voting as the answers.
		questionTextView.setText(VoteData.voting.getQuestion());
	}

	/**
	 * On activity destroyed.
	 */
	@Override
	public void onDestroy() {
		// Sets RESULT_OK with an extra before the base class tears the activity down.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("", ShowVotings.VOTING_RESULT);
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.resultmenu, menu);
		MenuItem item = menu.findItem(R.id.reportAbuse);
		// Reporting is disabled for private votings or when VoteData.disableAbuse is set.
		if (VoteData.voting.isPrivate() || VoteData.disableAbuse)
			item.setEnabled(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.publicMenu:
			intent = new Intent(ShowResult.this, ShowCategories.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.search:
			intent = new Intent(ShowResult.this, ShowSearch.class);
			startActivity(intent);
			break;
		case R.id.ask:
			intent = new Intent(ShowResult.this, ShowAsk.class);
			startActivity(intent);
			break;
		case R.id.privateMenu:
			intent = new Intent(ShowResult.this, ShowPrivate.class);
			startActivity(intent);
			break;
		case R.id.about:
			intent = new Intent(ShowResult.this, ShowAbout.class);
			startActivity(intent);
			break;
		case R.id.reportAbuse:
			// show the confirm dialog
			if (VoteData.voting.getAbuseCode() == 2) {
				// When getAbuseCode() returns 2 only a message is shown and no request is sent.
				MessageWindow mb = new MessageWindow();
				mb.showMessage(this, "@vote",
						"Thank you. Poll has already been reported and approved.", "OK", null);
			} else {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						this);
				dialogBuilder.setTitle("@vote");
				dialogBuilder.setMessage("Do you want to report this question for abuse?");
				dialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogBuilder,
									int whichButton) {
								// Confirming sends service 11; the progress window stays up until
								// the handler closes it.
								Query query = new Query();
								query.add("votingID", VoteData.votingId);
								HttpService.serviceRequest(handler, HttpService.REPORT_ABUSE, query);
								VoteData.progressWindow.showProgress(
										ShowResult.this, "Sending Request...");
							}
						});
				dialogBuilder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// Cancel does nothing beyond closing the dialog.
							public void onClick(DialogInterface dialogBuilder,
									int whichButton) {
							}
						});
				dialogBuilder.show();
			}
			break;
		}
		return true;
	}

	/**
	 * Customized Answer Adapter
	 */

	private class AnswersAdapter extends ArrayAdapter<String> {
		private int selectedPos = -1;
		Context context;

		public AnswersAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.context = context;

		}

		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// mouseclick event through the row click
			notifyDataSetChanged();
		}

		/**
		 * With every item disabled, rows take no clicks or selection and only show answers.
		 */
		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			return false;
		}

		// build a new answer row or reuse the recycled one for this position
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				View v = convertView;
				if (v == null) {
					// A new row is built with its position; a recycled row gets its position field
					// replaced and is invalidated so it redraws for that answer.
					v = new CustomListView(context, position);
				} else {
					((CustomListView) v).position = position;
					v.invalidate();
				}
				return v;
			} catch (Exception exe) {
				// Any exception, such as a recycled view that is not a CustomListView, is logged
				// and null is returned.
				Log.v("Exception::", exe.toString());

			}
			return null;
		}
	}

	

}
