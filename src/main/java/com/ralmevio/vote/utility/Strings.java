/*
 * Holds the app's fixed texts as public static final String constants: category names, screen
 * labels, menu and option titles, user messages, key names, status texts and image file names.
 * There is no logic or state; the name prefixes group the constants by use. ProgressWindow, for
 * one, shows LABEL_APP_NAME as its dialog title.
 */
package com.ralmevio.vote.utility;

public class Strings {
	/**
	 * Display names of the three fixed question categories.
	 */
	public static final String CATEGORY_FEATURED = "Featured";
	public static final String CATEGORY_HOT = "What's hot";
	public static final String CATEGORY_NEW = "New";

	/**
	 * LABEL_ texts are field and screen captions; several end in a colon so a value can follow
	 * them.
	 */
	public static final String LABEL_INFO_SETTINGS = "Info/Settings";
	public static final String LABEL_CATEGORY = "Category:";
	public static final String LABEL_QUESTION = "Question";

	public static final String LABEL_ANSWERS = "Answers";
	public static final String LABEL_ANSWER = "Answer #";
	public static final String LABEL_VOTING_CODE = "Voting Code:";
	public static final String LABEL_RESULT = "Result";
	public static final String LABEL_APP_NAME = "@vote";
	public static final String LABEL_ENETR_SEARCH_PHRASE = "Enter search phrase";
	public static final String LABEL_SEARCH = "Search";
	public static final String LABEL_VOTE = "Vote";
	public static final String LABEL_SERVICE = "Service";
	public static final String LABEL_SERVICE_URL = "Service Address(URL):";
	public static final String LABEL_PRIVATE = "Private";
	public static final String LABEL_PUBLIC = "Public";
	public static final String LABEL_ASK = "Ask";

	/**
	 * MENU_ and OPTION_ titles repeat some LABEL_ texts (Ask, Search, Public, Private, Service) as
	 * separate constants, so changing one leaves the other as it is.
	 */
	public static final String MENU_ENTER = "Enter";
	public static final String MENU_ABOUT = "About";
	public static final String MENU_OPEN = "Open";
	public static final String MENU_SEND = "Send";
	public static final String MENU_ASK = "Ask";
	public static final String MENU_BACK = "Back";
	public static final String MENU_EXIT = "Exit";
	public static final String MENU_SEARCH = "Search";
	public static final String MENU_SORT_BY_NAME = "By Name";
	public static final String MENU_SORT_BY_DATE = "By Date";
	public static final String MENU_SORT_BY_VOTES = "By Votes";
	public static final String MENU_SAVE = "Save";
	public static final String MENU_PUBLIC = "Public";
	public static final String MENU_PRIVATE = "Private";

	public static final String OPTION_ABOUT = "About";
	public static final String OPTION_SERVICE = "Service";

	/**
	 * MSG_ texts are complete sentences that fit as the message of a dialog such as
	 * MessageWindow's l_Msg.
	 */
	public static final String MSG_PLEASE_ENTER_QUESTION = "Please enter the question!";
	public static final String MSG_PLEASE_ENTER_TWO_OPTIONS = "Please enter at least two answer options!";
	public static final String MSG_PLEASE_ENTER_SEARCH_TEXT = "Please enter search text!";
	public static final String MSG_PLEASE_ENTER_VOTING_CODE = "Please enter voting code!";
	/**
	 * These two messages state 60- and 30-character limits in their wording only; nothing here
	 * enforces any length.
	 */
	public static final String MSG_DISPLAY_QUESTION_FIELD_FULL = "You can't enter more that 60 charecters.";
	public static final String MSG_DISPLAY_ANSWER_FIELD_FULL = "You can't enter more that 30 charecters.";
	public static final String MSG_INVALID_VOTING_CODE = "Invalid voting code!";

	/**
	 * Fixed key strings; a Query pairs such a name with a value, and ParseUtility reads JsonObject
	 * members by key, falling back to an empty string or 0 when a member is absent or unreadable.
	 */
	public static final String PARAMETER_VOTING_ID = "votingID";
	public static final String PARAMETER_QUESTION = "question";
	public static final String PARAMETER_ANSWER = "answer";
	public static final String PARAMETER_CLIENT_ID = "clientID";
	public static final String PARAMETER_SEARCH_CRITERIA = "criteria";
	public static final String PARAMETER_CATEGORY_ID = "categoryID";
	public static final String PARAMETER_FROM_ROW = "fromRow";
	public static final String PARAMETER_TO_ROW = "toRow";
	public static final String PARAMETER_VOTING_CODE = "votingCode";
	public static final String PARAMETER_PRIVATE_VOTING = "privateVoting";
	public static final String PARAMETER_CHOICE = "choice";
	public static final String PARAMETER_SUCCESS = "success";
	public static final String PARAMETER_SERVICE_ID = "serviceId";
	public static final String PARAMETER_SORT_BY = "sortBy";
	public static final String PARAMETER_DEVICEID = "deviceID";

	/**
	 * STR_ texts cover network and search outcomes, voting results and progress messages.
	 */
	public static final String STR_NETWORK_ERROR = "Network Error!";
	public static final String STR_NO_RESULT_FOUND = "No Result Found!";
	public static final String STR_ELLIPSES = "...";
	/**
	 * A full address with scheme and path, unlike the plain labels around it.
	 */
	public static final String STR_SERVICE_URL = "http://vote.example/service.svc";
	public static final String STR_GET_MORE_QUESTIONS = "Get more questions...";
	public static final String STR_PROCESSING = "Processing...";
	public static final String STR_VOTING_SUCCESS = "Your voting has been successfully registered.";
	public static final String STR_VOTING_FAILURE = "Your voting could not be registered.";
	public static final String STR_VOTING_NO = "New Voting Code:";
	public static final String STR_VISIBILITY = "Visibility";

	/**
	 * Image names are bare file names with extension and no directory.
	 */
	public static final String IMG_WELCOME1 = "welcome1.png";
	public static final String IMG_WELCOME2 = "welcome2.png";

}
