/*
 * Shows the shared VoteData.questions list for the chosen category and turns a row tap into one of
 * three HTTP requests: the next page of questions, a voting to answer, or the result of a question
 * already voted on. Every request goes through HttpService.serviceRequest with this activity's
 * handler and a numeric service id, and handleMessage switches on the "serviceId" in the reply
 * bundle to either append questions or store VoteData.voting and open ShowVotings or ShowResult. A
 * "Get More Questions..." placeholder Question stays as the last row while full pages of 20
 * arrive, and it is removed before each new page is appended. The progress window shown before
 * each request is dismissed by the handler.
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

import com.ralmevio.vote.data.Question;
import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.data.Voting;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.utility.Query;

import java.util.ArrayList;

/**
 * Activity to present the list of questions available
 * 
 */
public class ShowQuestions extends Activity {
	public static final int APP_MENU_GROUP = 1;
	public static final int SORT_MENU_GROUP = 0;
	public static final int MENU_SORT = 0;
	public static final int MENU_ABOUT = 1;
	public static final int MENU_SORT_BY_DATE = 100;
	public static final int MENU_SORT_BY_NAME = 101;
	public static final int MENU_SORT_BY_VOTE = 102;
	/**
	 * Reference to this activity, so the anonymous listener and handler can pass it as the Context
	 * for the progress and message windows.
	 */
	private ShowQuestions instance;
	private ListView questionsListView;
	/**
	 * Placeholder row kept at the end of the list when more pages may exist; the handler removes
	 * this same object before appending a page.
	 */
	private Question moreQuesItem;
	Question selectedItem;
	/**
	 * Sort code sent with every page request; the menu sets 0 for date, 1 for name and 2 for vote.
	 */
	private int sortBy = HttpService.SORT_BY_DATE;
	/**
	 * Position of the chosen category in the category list, kept because VoteData.selIndex is
	 * overwritten with the tapped row position.
	 */
	private int categoryIndex;
	private QuestionsAdapter questionAdapter = null;

	/**
	 * Refresh the list of questions upon restart
	 */
	@Override
	public void onRestart() {
		// Other screens change the shared list while this one is stopped (ShowResult removes a
		// reported question), so the rows are redrawn from it on return.
		super.onRestart();
		questionAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		categoryIndex = VoteData.selIndex;

		// set the Title of the Activity
		setTitle(VoteData.categories.get(VoteData.selIndex).getCategoryName());

		// Build the list of questions
		moreQuesItem = new Question();
		// The click listener and getView recognise the placeholder by this same text.
		moreQuesItem.setQuestion("Get More Questions...");

		if (mayHaveMorePages(VoteData.questions.size())) {
			VoteData.questions.add(moreQuesItem);
		}

		// Display the VoteData.questions
		setContentView(R.layout.questionsactivity);

		// reference the listview widget
		questionsListView = (ListView) findViewById(R.id.questionsListview);
		// Dividers are removed because getView separates rows with alternating background colours.
		questionsListView.setDivider(null);
		questionsListView.setDividerHeight(0);
		// The adapter wraps VoteData.questions itself, so adding to or clearing that list and then
		// calling notifyDataSetChanged is how the display updates.
		questionAdapter = new QuestionsAdapter(this, R.layout.questionsrow,
				VoteData.questions);
		questionsListView.setAdapter(questionAdapter);

		// Dismiss the progress window
		VoteData.progressWindow.dismiss();

		// listener for list item click
		questionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// selIndex is overwritten with the tapped row position, which ShowResult later
				// uses to remove a reported question from VoteData.questions.
				VoteData.selIndex = position;
				VoteData.isFromSearch = false;
				questionAdapter.setSelectedPosition(position); // set the selected
															// item
				selectedItem = VoteData.questions.get(position);

				if (selectedItem.getQuestion() == "Get More Questions...") {
					// The next page continues after the real questions; with 20 questions plus the
					// placeholder the size is 21, so fromRow = 20 and toRow = 21 + 20 - 2 = 39,
					// which is 20 more rows.
					getQuestions(VoteData.questions.size() - 1,
							VoteData.questions.size()
									+ VoteData.MAX_NO_OF_QUESTIONS_IN_PAGE - 2, sortBy);
					VoteData.progressWindow.showProgress(instance,
							"Getting More Questions...");
				} else if (selectedItem.getClientVote() == 0) {
					// No vote from this client yet: service 2 with the votingID, and the reply
					// opens ShowVotings.
					Query query = new Query();
					String votingId = VoteData.questions.get(position).getId();
					query.add("votingID", votingId);
					HttpService.serviceRequest(handler, HttpService.GET_VOTING, query);
					VoteData.progressWindow.showProgress(instance,
							"Getting Questions...");
				} else {
					// Already voted: service 5 with votingID and clientID, and the reply opens
					// ShowResult.
					Query query = new Query();
					query.add("votingID", selectedItem.getId());
					query.add("clientID", VoteData.clientId);
					HttpService.serviceRequest(handler, HttpService.GET_VOTING_RESULT, query);
					VoteData.progressWindow.showProgress(instance,
							"Getting Result.....");
				}// end of if clientVote > 0
			}// end of onItem Click
		});

		// Keyboard or trackball selection moves the red highlight; -1 clears it because no row
		// position matches.
		questionsListView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parentView, View childView,
							int position, long id) {
						questionAdapter.setSelectedPosition(position);
					}

					public void onNothingSelected(AdapterView<?> parentView) {
						questionAdapter.setSelectedPosition(-1);
					}
				});

	}

	/**
	 * get the questions
	 * 
	 * @param fromRow
	 *            : from row index
	 * @param toRow
	 *            : to row index
	 * @param sortBy
	 *            : sort order
	 */
	private void getQuestions(int fromRow, int toRow, int sortBy) {
		// Kept so that later "more" requests use the order last chosen from the menu.
		this.sortBy = sortBy;
		Query query = new Query();
		query.add("categoryID", VoteData.categoryId);
		query.add("clientID", VoteData.clientId);

		query.add("fromRow", String.valueOf(fromRow));
		query.add("toRow", String.valueOf(toRow));
		query.add("sortBy", String.valueOf(sortBy));
		// Service 1; its reply is handled by case 1, which appends the returned rows.
		HttpService.serviceRequest(handler, HttpService.GET_VOTINGS_FOR_CATEGORY, query);
	}

	/**
	 * True, and the placeholder offered, when a page came back full (20 questions) and the
	 * category position is neither 4 nor 5; with 19 or fewer questions there is no next page.
	 */
	private boolean mayHaveMorePages(int pageSize) {
		return pageSize == VoteData.MAX_NO_OF_QUESTIONS_IN_PAGE && categoryIndex != 4
				&& categoryIndex != 5;
	}

	// Response handler
	public Handler handler = new Handler() {
		// Runs for each reply from HttpService; on failure the progress window is closed and a
		// network error is shown, and nothing else changes.
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean success = bundle.getBoolean("success");
			int serviceId = bundle.getInt("serviceId");
			Object obj = msg.obj;

			if (!success) {
				VoteData.progressWindow.dismiss();
				VoteData.messageWindow.showMessage(instance, "Error",
						"Network Error!!", "Ok", null);
			} else {
				switch (serviceId) {
				case HttpService.GET_VOTING_RESULT:
					Intent intent = new Intent(ShowQuestions.this,
							ShowResult.class);
					// VoteData.voting must be set before startActivity because ShowResult reads it
					// in onCreate.
					VoteData.voting = (Voting) obj;
					VoteData.votingId = VoteData.voting.getVotingId();
					startActivity(intent);
					break;
				case HttpService.GET_VOTINGS_FOR_CATEGORY:
					ArrayList<Question> quess = (ArrayList<Question>) obj;

					// The placeholder is removed first so the new questions follow the existing
					// ones rather than the placeholder.
					if (VoteData.questions.contains(moreQuesItem)) {
						VoteData.questions.remove(moreQuesItem);
					}

					for (int i = 0; i < quess.size(); i++) {
						VoteData.questions.add(quess.get(i));
					}

					// The placeholder is added back by the same rule as in onCreate.
					if (mayHaveMorePages(quess.size())) {
						VoteData.questions.add(moreQuesItem);
					}

					questionAdapter.notifyDataSetChanged();
					break;
				case HttpService.GET_VOTING:
					VoteData.voting = (Voting) obj;
					VoteData.votingId = VoteData.voting.getVotingId();
					intent = new Intent(ShowQuestions.this, ShowVotings.class);
					startActivity(intent);
					break;
				}
				// Closed after every successful reply, whichever case ran.
				VoteData.progressWindow.dismiss();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.questionsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.sortbyname:
			// The list is cleared so the reply for rows 0 to 19 replaces it instead of extending
			// it; the same pattern is used for the other two sort orders.
			VoteData.questions.clear();
			getQuestions(0, 19, HttpService.SORT_BY_NAME);
			VoteData.progressWindow.showProgress(instance,
					"Getting Questions by Name...");
			break;
		case R.id.sortbydate:
			VoteData.questions.clear();
			getQuestions(0, 19, HttpService.SORT_BY_DATE);
			VoteData.progressWindow.showProgress(instance,
					"Getting Questions by Date...");
			break;
		case R.id.sortbyvote:
			VoteData.questions.clear();
			getQuestions(0, 19, HttpService.SORT_BY_VOTES);
			VoteData.progressWindow.showProgress(instance,
					"Getting Questions by Vote...");
			break;
		case R.id.publicMenu:
			intent = new Intent(ShowQuestions.this, ShowCategories.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing ShowCategories and finishes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.search:
			intent = new Intent(ShowQuestions.this, ShowSearch.class);
			startActivity(intent);
			break;
		case R.id.ask:
			intent = new Intent(ShowQuestions.this, ShowAsk.class);
			startActivity(intent);
			break;
		case R.id.privateMenu:
			intent = new Intent(ShowQuestions.this, ShowPrivate.class);
			startActivity(intent);
			break;
		case R.id.about:
			intent = new Intent(ShowQuestions.this, ShowAbout.class);
			startActivity(intent);
			break;
		}
		return true;
	}

	/**
	 * Customized Question Adapter
	 */
	private class QuestionsAdapter extends ArrayAdapter<Question> {
		/**
		 * The same list object as VoteData.questions.
		 */
		private ArrayList<Question> items;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPos = -1;

		public QuestionsAdapter(Context context, int textViewResourceId,
				ArrayList<Question> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public void setSelectedPosition(int pos) {
			// notifyDataSetChanged redraws every row, so the highlight moves to the new position.
			selectedPos = pos;
			// mouseclick event through the row click
			notifyDataSetChanged();
		}

		// decorate listview rows, used in the scrolling and highlighting of rows
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// A layout is inflated only when no recycled row is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.questionsrow, null);
			}
			// The selected row is red; other even positions are dark gray (32, 32, 32) and odd
			// ones black, so position 3 is black.
			if (selectedPos == position) { 
				v.setBackgroundColor(Color.RED);
			} else { // alternate black/ gray coloring
				if (position % 2 == 0)
					v.setBackgroundColor(Color.rgb(32, 32, 32));
				else
					v.setBackgroundColor(Color.BLACK);
			}

			Question q = items.get(position);
			if (q != null) {
				TextView tt = (TextView) v.findViewById(R.id.categorytext);
				ImageView ddImageView = (ImageView) v
						.findViewById(R.id.ddImageView);
				// Text and icon are filled only when the row layout has ddImageView.
				if (ddImageView != null) {

					if (q.getQuestion() != "Get More Questions...") {
						// The ddv icon marks questions this client has voted on (clientVote > 0);
						// all others get dd.
						if (q.getClientVote() > 0)
							ddImageView.setImageResource(R.drawable.ddv);
						else
							ddImageView.setImageResource(R.drawable.dd);
						// The vote count is appended as a small superscript through Html.fromHtml,
						// so the question text is parsed as HTML as well.
						tt.setText(Html.fromHtml(q.getQuestion() + " "
								+ "<sup><small>" + q.getVoteCount()
								+ "</small></sup>"));
					} else {
						// The placeholder shows its plain text with no count and no icon change.
						tt.setText(q.getQuestion());
					}
				}
			}

			return v;
		}
	}

}
