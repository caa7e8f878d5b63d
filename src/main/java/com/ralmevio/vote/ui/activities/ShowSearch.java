/*
 * Lets the user search polls by keyword and open one of the results. The search button sends the
 * typed text as service 3, and the handler copies the reply into both the local questions list and
 * the shared VoteData.searchedQuestions, which backs the list adapter. Tapping a row looks up the
 * same position in VoteData.searchedQuestions. If the client has not voted on it, service 2
 * fetches the voting; otherwise service 5 fetches its results. The handler stores the returned
 * Voting in VoteData and starts ShowVotings or ShowResult, and it also dismisses the shared
 * progress window.
 */
package com.ralmevio.vote.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmevio.vote.data.Question;
import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.data.Voting;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.utility.Query;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ShowSearch extends Activity {

	private int screen_width, screen_height;
	private TextView resultLabel = null;
	private EditText editText = null;
	private Button searchButton = null;
	/**
	 * Holds the last search reply; VoteData.searchedQuestions, which the adapter displays and
	 * onItemClick reads, receives its rows.
	 */
	private ArrayList<Question> questions = null;
	private QuestionsAdapter questionAdapter = null;
	private ListView questionsListView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		questions = new ArrayList<Question>();

		setContentView(R.layout.searchactivity);
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		screen_width = d.getWidth();
		screen_height = d.getHeight();
		resultLabel = (TextView) findViewById(R.id.resultLabel);
		resultLabel.setText("Result");
		resultLabel.setBackgroundColor(Color.rgb(32, 32, 32));
		questionsListView = (ListView) findViewById(R.id.resultsListView);
		// Clearing the shared list means a new screen starts empty even if an earlier search left
		// rows in it. The adapter is bound to this same list object, so later changes only need
		// notifyDataSetChanged.
		VoteData.searchedQuestions.clear();
		questionAdapter = new QuestionsAdapter(this, R.layout.questionsrow,
				VoteData.searchedQuestions);
		questionsListView.setAdapter(questionAdapter);
		editText = (EditText) findViewById(R.id.searchEdittext);
		// Leaves room for the button. VoteData.SCALE * 86 is rounded by adding 0.5 before the int
		// cast: with SCALE 1.5 that gives 129.5, cast to 129, so a 480-pixel-wide screen gets a
		// 351-pixel box.
		int editTextWidth = screen_width - (int) (VoteData.SCALE * 86 + 0.5f);
		editText.setWidth(editTextWidth);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Old results are cleared and the list is redrawn before the request, so a failed
				// or empty search leaves no stale rows on screen.
				VoteData.searchedQuestions.clear();
				questionAdapter.notifyDataSetChanged();
				int strLength = editText.getText().length();

				// Only keywords of 1 to 30 characters are sent. An empty box or a longer text
				// shows a message and sends nothing.
				if (strLength >= 1 && strLength <= 30) {
					Query queryStr = new Query();
					// The text is URL-encoded before it goes into the query, so spaces and symbols
					// reach the service escaped.
					String criteria = URLEncoder.encode(editText.getText()
							.toString());
					queryStr.add("criteria", criteria);
					queryStr.add("clientID", VoteData.clientId);
					HttpService.serviceRequest(handler, HttpService.SEARCH_VOTINGS, queryStr);
					VoteData.progressWindow.showProgress(ShowSearch.this,
							"Searching...");
				} else {
					VoteData.messageWindow
							.showMessage(ShowSearch.this, "@vote",
									"Invalid keyword", "Ok", null);
				}
			}
		});

		questionsListView.setDivider(null);
		questionsListView.setDividerHeight(0);
		questionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// The row index is saved in VoteData.selIndex so ShowVotings can later update the
				// vote count and client-vote flag of this same entry in the shared lists.
				VoteData.selIndex = position;
				// Tells ShowVotings and ShowResult to update VoteData.searchedQuestions rather
				// than VoteData.questions after a vote or an abuse report.
				VoteData.isFromSearch = true;
				questionAdapter.setSelectedPosition(position);
				Question q = VoteData.searchedQuestions.get(position);
				// A client vote of 0 fetches the voting for answering (service 2). Any other value
				// fetches the results of an already answered voting (service 5).
				if (q.getClientVote() == 0) {
					Query queryStr = new Query();
					String votingId = q.getId();
					queryStr.add("votingID", votingId);
					HttpService.serviceRequest(handler, HttpService.GET_VOTING, queryStr);
					VoteData.progressWindow.showProgress(ShowSearch.this,
							"Getting Questions...");
				} else {
					Query queryStr = new Query();
					queryStr.add("votingID", q.getId());
					queryStr.add("clientID", VoteData.clientId);
					HttpService.serviceRequest(handler, HttpService.GET_VOTING_RESULT, queryStr);
					VoteData.progressWindow.showProgress(ShowSearch.this,
							"Getting Result.....");
				}

			}
		});
	}

	public void onRestart() {
		super.onRestart();
		// Redraws on return because ShowVotings may have changed vote counts in the shared list,
		// or removed an entry from it, while this screen was stopped.
		questionAdapter.notifyDataSetChanged();
	}

	// handles response from HttpService

	public Handler handler = new Handler() {
		// Each reply carries a success flag and the service id in its bundle, and its payload in
		// msg.obj. The payload is a list of questions for id 3 and a Voting for ids 2 and 5.
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			boolean isOK = data.getBoolean("success");
			int serviceId = data.getInt("serviceId");

			Object obj = msg.obj;
			// On failure only the progress window is dismissed and an error is shown; no list or
			// VoteData state changes.
			if (isOK == false) {
				VoteData.progressWindow.dismiss();
				VoteData.messageWindow.showMessage(ShowSearch.this, "Error",
						"Network Error!!", "Ok", null);
			} else {
				switch (serviceId) {

				case HttpService.SEARCH_VOTINGS: // search
					questions.clear();
					questions.addAll((ArrayList<Question>) obj);
					// An empty reply is reported as an invalid keyword. The shared list stays
					// empty because it was cleared when the search started.
					if (questions.size() == 0) {
						VoteData.messageWindow.showMessage(ShowSearch.this,
								"@vote", "Invalid Keyword", "Ok", null);
					} else {
						VoteData.searchedQuestions.addAll(questions);
						questionAdapter.notifyDataSetChanged();
					}
					break;

				case HttpService.GET_VOTING: // getvoting
					VoteData.voting = (Voting) obj;
					VoteData.votingId = VoteData.voting.getVotingId();
					Intent voteIntent = new Intent(ShowSearch.this,
							ShowVotings.class);
					startActivity(voteIntent);
					break;
				case HttpService.GET_VOTING_RESULT: // result of an already answered voting
					VoteData.voting = (Voting) obj;
					VoteData.votingId = VoteData.voting.getVotingId();
					Intent resultIntent = new Intent(ShowSearch.this,
							ShowResult.class);
					startActivity(resultIntent);
					break;
				}
				// Dismissed after every successful reply, whatever the service id.
				VoteData.progressWindow.dismiss();
			}
		}
	};

	/***** MENU handler start ******/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.searchmenu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each item starts the matching screen. Only the categories screen uses CLEAR_TOP with
		// SINGLE_TOP, which reuses an instance already on the back stack instead of stacking a new
		// one.
		Intent i;
		switch (item.getItemId()) {

		case R.id.publicMenu:
			i = new Intent(this, ShowCategories.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			break;

		case R.id.search:
			i = new Intent(this, ShowSearch.class);
			startActivity(i);
			break;

		case R.id.ask:
			i = new Intent(this, ShowAsk.class);
			startActivity(i);
			break;

		case R.id.privateMenu:
			i = new Intent(this, ShowPrivate.class);
			startActivity(i);
			break;

		case R.id.about:
			i = new Intent(this, ShowAbout.class);
			startActivity(i);
			break;

		}
		return true;
	}

	/***** MENU handler end ******/
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the edit box width from the new display width, using the same formula as
		// onCreate, so the box still fits beside the button.
		super.onConfigurationChanged(newConfig);
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		screen_width = d.getWidth();
		screen_height = d.getHeight();
		int editTextWidth = screen_width - (int) (VoteData.SCALE * 86 + 0.5f);
		editText.setWidth(editTextWidth);
	}

	/**
	 * Draws rows over the shared VoteData.searchedQuestions list: the selected row is red and the
	 * others alternate between black and dark grey.
	 */
	private class QuestionsAdapter extends ArrayAdapter<Question> {

		private ArrayList<Question> items;
		/**
		 * -1 means no row is selected, since positions start at 0.
		 */
		private int selectedPos = -1;

		public QuestionsAdapter(Context context, int textViewResourceId,
				ArrayList<Question> items) {

			super(context, textViewResourceId, items);
			this.items = items;
		}

		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// inform the view of this change
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Row views are recycled, and a new one is inflated only when no old view is passed
			// in. Every branch below must therefore set the background and text again.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.questionsrow, null);
			}
			if (selectedPos == position) {
				v.setBackgroundColor(Color.RED);
			} else {

				// Even positions are black and odd ones dark grey; for example, position 3 gets
				// rgb(32, 32, 32).
				if (position % 2 == 0) {
					v.setBackgroundColor(Color.BLACK);
				} else {
					v.setBackgroundColor(Color.rgb(32, 32, 32));
				}
			}
			Question q = items.get(position);
			if (q != null) {
				TextView tt = (TextView) v.findViewById(R.id.categorytext);
				ImageView ddImageView = (ImageView) v
						.findViewById(R.id.ddImageView);
				if (tt != null) {
					// The "Get More Questions..." entry shows only its plain text. Every other
					// question gets a voted or unvoted icon based on its client vote, plus its
					// vote count as a small superscript rendered through Html.fromHtml.
					if (q.getQuestion() != "Get More Questions...") {
						if (q.getClientVote() > 0)
							ddImageView.setImageResource(R.drawable.ddv);
						else
							ddImageView.setImageResource(R.drawable.dd);

						tt.setText(Html.fromHtml(q.getQuestion()
								+ " "
								+ "<sup><small>"
								+ q.getVoteCount()
								+ "</small></sup>"));
					} else {
						tt.setText(q.getQuestion());
					}
				}
			}
			return v;
		}

	}
}
