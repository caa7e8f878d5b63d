/*
 * Process-wide static state that screens share: the session ids, the selected category index, the
 * loaded lists of categories, questions and search results, the open voting, screen metrics,
 * shared dialog instances, and limits on question and answer sizes. Voting sizes its answer and
 * vote-count arrays with MAX_NO_OF_ANSWERS.
 */
package com.ralmevio.vote.data;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ralmevio.vote.ui.activities.ShowCategories;
import com.ralmevio.vote.ui.dialogs.MessageWindow;
import com.ralmevio.vote.ui.dialogs.ProgressWindow;

import java.util.ArrayList;

public class VoteData {

	public static float SCALE = 0f;
	public static SharedPreferences settings = null;
	public static String clientId = null;
	public static String categoryId = null;
	public static String votingId = null;

	public static final int MAX_CHARACTORS_IN_QUESTION = 60;
	public static final int MAX_CHARACTORS_IN_ANSWER = 30;
	/**
	 * Voting allocates exactly this many slots, so an index of 6 or above throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int MAX_NO_OF_ANSWERS = 6;
	public static final int MAX_NO_OF_QUESTIONS_IN_PAGE = 20;

	public static String privateVotingNumber = null;

	public static ArrayList<Category> categories = new ArrayList<Category>();

	public static int selIndex = 0;

	public static ArrayList<Question> questions = new ArrayList<Question>();
	public static ArrayList<Question> searchedQuestions = new ArrayList<Question>();

	public static Voting voting = null;

	/**
	 * This runs when VoteData is first loaded, so ShowCategories.appContext must already be set,
	 * or class initialization fails.
	 */
	public static Resources resources = ShowCategories.appContext.getResources();

	public static int screen_width = 0;
	public static int screen_height = 0;

	// define dialogs here
	public static ProgressWindow progressWindow = new ProgressWindow();
	public static MessageWindow messageWindow = new MessageWindow();

	// variable used to differenciate calls from Search.
	public static Boolean isFromSearch = false;

	public static Boolean disableAbuse = false;

}
