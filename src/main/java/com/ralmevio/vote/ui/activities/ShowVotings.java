/*
 * Shows the question and answers of VoteData.voting and sends the tapped answer as a vote. A tap
 * posts service 4 when the client has not voted yet, or service 5 to fetch results otherwise.
 * After a successful vote the handler raises the local count of the chosen question in the shared
 * lists and chains a service 5 request; that reply's counts are copied into VoteData.voting and
 * ShowResult is opened. The menu can report the question for abuse through service 11, which
 * removes the entry from its shared list and closes the screen. Returning from ShowResult also
 * finishes this screen.
 */
package com.ralmevio.vote.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevio.vote.data.Question;
import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.data.Voting;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.ui.dialogs.ProgressWindow;
import com.ralmevio.vote.utility.MessageWindow;
import com.ralmevio.vote.utility.Query;

import java.util.ArrayList;

public class ShowVotings extends Activity {
	private TextView questionTextView;
	private ListView answersLv;
	private AnswersAdapter answersAdapter = null;
	/**
	 * Progress window owned by this screen for the vote request and created on the first vote.
	 * Result fetches and abuse reports use the shared VoteData.progressWindow instead.
	 */
	private ProgressWindow pb;
	/**
	 * Lets the handler and the dialog listeners refer to the activity, where this would mean the
	 * inner object.
	 */
	private ShowVotings instance = null;
	public static final int ABUSE_REPORTED = 1;
	/**
	 * Request codes for startActivityForResult; onActivityResult finishes this screen when either
	 * comes back.
	 */
	public static final int VOTING_RESULT = 777;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.voteactivity);
		instance = this;
		// Answers are copied by index from 0 to getNoOfAnswers() - 1, so a row's list position
		// equals the answer index that is sent as the choice.
		ArrayList<String> answers = new ArrayList<String>();
		for (int i = 0; i < VoteData.voting.getNoOfAnswers(); i++)
			answers.add(VoteData.voting.getAnswer(i));
		answersAdapter = new AnswersAdapter(this, R.layout.questionsrow,
				answers);
		answersLv = (ListView) findViewById(R.id.answersListView);
		answersLv.setAdapter(answersAdapter);

		answersLv.setDivider(null);
		answersLv.setDividerHeight(0);
		answersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				answersAdapter.setSelectedPosition(position);
				// Three cases decide what a tap does. If the list the voting was opened from
				// (VoteData.searchedQuestions when isFromSearch is set, else VoteData.questions)
				// has an entry at VoteData.selIndex and it is unvoted, the vote is sent with
				// VoteData.votingId. Otherwise, if the voting itself is unvoted, the vote is sent
				// with the voting's own id. Otherwise only the results are requested. For example,
				// tapping the third answer sends choice "2".
				ArrayList<Question> list = VoteData.isFromSearch ? VoteData.searchedQuestions
						: VoteData.questions;
				if (list.size() > VoteData.selIndex
						&& list.get(VoteData.selIndex).getClientVote() == 0) {
					Query queryStr = new Query();
					queryStr.add("votingID", VoteData.votingId);
					queryStr.add("clientID", VoteData.clientId);
					queryStr.add("choice", String.valueOf(position));
					HttpService.serviceRequest(handler, HttpService.VOTE, queryStr);
					if (pb == null)
						pb = new ProgressWindow();
					pb.showProgress(ShowVotings.this, "Sending Vote...");
				} else if (VoteData.voting.getClientVote() == 0) {
					Query queryStr = new Query();
					queryStr.add("votingID", VoteData.voting.getVotingId());
					queryStr.add("clientID", VoteData.clientId);
					queryStr.add("choice", String.valueOf(position));
					HttpService.serviceRequest(handler, HttpService.VOTE, queryStr);
					if (pb == null)
						pb = new ProgressWindow();
					pb.showProgress(ShowVotings.this, "Sending Vote...");
				} else {
					Query queryStr = new Query();
					queryStr.add("votingID", VoteData.votingId);
					queryStr.add("clientID", VoteData.clientId);
					HttpService.serviceRequest(handler, HttpService.GET_VOTING_RESULT, queryStr);
					VoteData.progressWindow.showProgress(instance,
							"Getting Result.....");
				}

			}
		});

		// Keyboard or trackball selection highlights the row too. When nothing is selected, -1
		// clears the highlight.
		answersLv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				answersAdapter.setSelectedPosition(position);
			}

			public void onNothingSelected(AdapterView<?> parentView) {
				answersAdapter.setSelectedPosition(-1);
			}

		});
		TextView questionLabelTextView = (TextView) findViewById(R.id.questionLabel);
		questionLabelTextView.setBackgroundColor(Color.rgb(32, 32, 32));
		questionLabelTextView.setMinimumHeight(40);
		questionLabelTextView.setText("Question");
		TextView answersTextView = (TextView) findViewById(R.id.answerLabel);
		answersTextView.setBackgroundColor(Color.rgb(32, 32, 32));
		answersTextView.setMinimumHeight(40);
		answersTextView.setText("Answers");
		questionTextView = (TextView) findViewById(R.id.questionTextView);
		questionTextView.setBackgroundColor(Color.BLACK);
		questionTextView.setMinHeight(60);
		questionTextView.setText(VoteData.voting.getQuestion());

	}

	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ABUSE_REPORTED:
			this.finish();
			break;

		case VOTING_RESULT:
			this.finish();
			break;
		}
	}

	/**
	 * Adapter for answer strings that uses the same row layout and colours as the search list,
	 * with the unvoted icon on every row.
	 */
	private class AnswersAdapter extends ArrayAdapter<String> {

		private ArrayList<String> items;
		private int selectedPos = -1;
		Context context;

		public AnswersAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;

		}

		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// inform the view of this change
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.questionsrow, null);
					// The minimum height is set only on first inflation, and recycled views keep
					// it. The value is 50 scaled and rounded, so SCALE 2 gives 100.
					v.setMinimumHeight((int) (50 * VoteData.SCALE + 0.5f));
				}
				ImageView ddImageView = (ImageView) v
						.findViewById(R.id.ddImageView);
				ddImageView.setImageResource(R.drawable.dd);
				if (selectedPos == position) {
					v.setBackgroundColor(Color.RED);
				} else {

					if (position % 2 == 0) {
						v.setBackgroundColor(Color.BLACK);
					} else {
						v.setBackgroundColor(Color.rgb(32, 32, 32));
					}
				}
				String answer = items.get(position);
				if (answer != null) {
					TextView tt = (TextView) v.findViewById(R.id.categorytext);

					if (tt != null) {
						tt.setText(answer);
					}

				}
				return v;
			} catch (Exception e) {
				Log.v("Exception", e.getMessage());
				return null;
			}
		}

	}

	// handles response from HttpService
	public Handler handler = new Handler() {
		// Each reply carries a success flag and the service id in its bundle, and its payload in
		// msg.obj.
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			boolean isOK = data.getBoolean("success");
			int serviceId = data.getInt("serviceId");

			Object obj = msg.obj;
			// On failure both progress windows are dismissed, because either may be showing
			// depending on which request failed.
			if (isOK == false) {
				if (pb != null)
					pb.dismiss();
				VoteData.progressWindow.dismiss();
				VoteData.messageWindow.showMessage(instance, "Error",
						"Network Error!!", "Ok", null);
			} else {
				switch (serviceId) {

				// Service 4 confirms the vote. Before asking for results, the selected entry's
				// local count is raised by one and its client vote set to 1, so the question lists
				// show the new state without a refetch. For example, a count of 7 at selIndex
				// becomes 8. The vote's own progress window closes, and the result's stays up
				// until its reply.
				case HttpService.VOTE:
					pb.dismiss();
					Query queryStr = new Query();
					int count;
					if (VoteData.questions.size() > 0 && !VoteData.voting.isPrivate()) {
						// isFromSearch picks VoteData.searchedQuestions over VoteData.questions;
						// the list screens set it when a row is tapped.
						if (VoteData.isFromSearch) {
							count = VoteData.searchedQuestions
									.get(VoteData.selIndex).getVoteCount();
							VoteData.searchedQuestions.get(VoteData.selIndex)
									.setVoteCount(count + 1);
							VoteData.searchedQuestions.get(VoteData.selIndex)
									.setClientVote(1);
						} else {
							count = VoteData.questions.get(VoteData.selIndex)
									.getVoteCount();
							VoteData.questions.get(VoteData.selIndex)
									.setVoteCount(count + 1);
							VoteData.questions.get(VoteData.selIndex)
									.setClientVote(1);
						}
						queryStr.add("votingID", VoteData.votingId);
					} else if (VoteData.searchedQuestions.size() > 0
							&& !VoteData.voting.isPrivate()) {
						count = VoteData.searchedQuestions
								.get(VoteData.selIndex).getVoteCount();

						if (VoteData.isFromSearch) {
							VoteData.searchedQuestions.get(VoteData.selIndex)
									.setVoteCount(count + 1);
							VoteData.searchedQuestions.get(VoteData.selIndex)
									.setClientVote(1);
						}
						queryStr.add("votingID", VoteData.votingId);
					} else {
						// With both lists empty, or for a private voting opened by its code, no
						// entry is updated locally, and the request uses the voting's own id.
						queryStr.add("votingID", VoteData.voting.getVotingId());
					}
					queryStr.add("clientID", VoteData.clientId);
					// The results request is sent from here, so one tap chains a vote and then a
					// result fetch before ShowResult opens.
					HttpService.serviceRequest(handler, HttpService.GET_VOTING_RESULT, queryStr);
					VoteData.progressWindow.showProgress(instance,
							"Getting Result...");
					return;

				case HttpService.GET_VOTING_RESULT:
					Voting voting = (Voting) obj;
					// Counts are copied answer by answer into the existing VoteData.voting rather
					// than replacing it, so its question text and id are kept. The client choice
					// and client vote are set on each pass to the same values.
					for (int i = 0; i < voting.getNoOfAnswers(); i++) {
						VoteData.voting.setVoteCount(i, voting.getVoteCount(i));
						VoteData.voting.setClientChoice(voting
								.getClientChoice());
						VoteData.voting.setClientVote(voting.getClientVote());
					}
					VoteData.votingId = VoteData.voting.getVotingId();
					Intent resultIntent = new Intent(ShowVotings.this,
							ShowResult.class);
					// Started for a result with VOTING_RESULT, so this screen finishes when
					// ShowResult returns.
					startActivityForResult(resultIntent, VOTING_RESULT);

					break;

				// Service 11 confirms the abuse report. The entry at selIndex is removed from the
				// list it came from, so the calling screen shows it gone once its adapter is
				// notified, and this screen closes.
				case HttpService.REPORT_ABUSE:
					if (VoteData.isFromSearch) {
						VoteData.searchedQuestions.remove(VoteData.selIndex);
					} else {
						VoteData.questions.remove(VoteData.selIndex);
					}
					Toast toast = Toast
							.makeText(ShowVotings.this, "Question reported successfully!!!",
									Toast.LENGTH_SHORT);
					toast.show();
					ShowVotings.this.finish();
					break;
				}
				// Dismissed after every successful reply but the vote's, which returns above.
				VoteData.progressWindow.dismiss();
			}
		}
	};

	/***** MENU handler start ******/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.votemenu, menu);
		MenuItem reportAbuse = menu.findItem(R.id.reportAbuse);
		// Reporting is disabled for private votings, or when VoteData.disableAbuse is set.
		if (VoteData.voting.isPrivate() || VoteData.disableAbuse == true)
			reportAbuse.setEnabled(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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

		case R.id.reportAbuse:
			// An abuse code of 2 only shows the already-reported message and sends nothing. Any
			// other code asks for confirmation before sending service 11 with VoteData.votingId.
			if (VoteData.voting.getAbuseCode() == 2) {
				MessageWindow messageWindow = new MessageWindow();
				messageWindow.showMessage(this, "@vote",
						"Thank you. Poll has already been reported and approved.",
						"OK", null);
			} else {

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("@vote");
				dialog.setMessage("Do you want to report this question for abuse?");
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Query queryStr = new Query();
								queryStr.add("votingID", VoteData.votingId);
								HttpService.serviceRequest(handler, HttpService.REPORT_ABUSE,
										queryStr);
								VoteData.progressWindow.showProgress(instance,
										"Sending Request...");
							}
						});
				dialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// Cancel closes the dialog without sending anything.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				dialog.show();

			}
			break;

		}
		return true;
	}
}
