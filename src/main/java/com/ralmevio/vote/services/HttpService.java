/*
 * Turns an operation code plus key/value query parameters into an HTTP GET against a JSON web
 * service, runs it on a new worker thread, and hands the parsed result back to the caller's
 * Handler as a Message. serviceRequest builds the query string and starts a NetworkThread. That
 * thread picks the operation name from its serviceId and fetches the body through executeHttpGet,
 * which uses one HTTP client shared by every thread and taken from VoteApp on first use. It then
 * parses the reply's "d" member into data objects or a string and calls responseHandler. The
 * listener gets success and serviceId in the Message's Bundle and the payload in obj, so it must
 * branch on serviceId to know what obj holds.
 */
package com.ralmevio.vote.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmevio.vote.control.VoteApp;
import com.ralmevio.vote.data.Category;
import com.ralmevio.vote.data.Question;
import com.ralmevio.vote.data.Voting;
import com.ralmevio.vote.ui.activities.ShowCategories;
import com.ralmevio.vote.utility.Parameter;
import com.ralmevio.vote.utility.Query;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpService {
	
	public static final String HOST = "10.48.133.184";
	public static final int PORT = 6588;
	public static final String USERNAME = "sample_user";
	public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
	
	/**
	 * The base URL is read once, when the class loads, from the system property
	 * "vote.service.url", with a built-in default. Request URLs are built by plain concatenation:
	 * base, operation name, query string, e.g. base + "GetVoting" + "?id=5". An override therefore
	 * needs the trailing slash that the default has.
	 */
	public static final String SERVICE_URL = System.getProperty("vote.service.url", "http://voteservice.example/AtVote/Service/Service2.svc/json/");
	
	/**
	 * run joins some of these names to SERVICE_URL according to the int request code.
	 */
	public static final String OPERATION_GET_CATEGORIES = "GetCategories";
	public static final String OPERATION_GET_VOTINGS_FOR_CATEGORY = "GetVotingsForCategory";
	public static final String OPERATION_GET_VOTING = "GetVoting";
	public static final String OPERATION_GET_VOTING_QUESTION = "GetVotingQuestion";
	public static final String OPERATION_SEARCH_VOTINGS = "SearchVotings";
	public static final String OPERATION_VOTE = "Vote";
	public static final String OPERATION_CREATE_VOTING = "CreateVoting";
	public static final String OPERATION_GET_VOTING_RESULT = "GetVotingResult";
	public static final String OPERATION_GET_VOTING_FOR_CODE = "GetVotingForCode";
	public static final String OPERATION_VALIDATE_VOTING = "ValidateVoting";
	public static final String OPERATION_REPORT_ABUSE = "ReportAbuse";
	public static final String OPERATION_GET_CLIENT_ID = "GetClientIDForDevice";
	public static final String OPERATION_GET_VOTING_RESULT_FOR_CODE = "GetVotingResultForCode";
	
	public static final String RESPONSE_PARAMETER_QUESTIONS = "Questions";
	public static final String RESPONSE_PARAMETER_ID = "ID";
	public static final String RESPONSE_PARAMETER_NAME = "Name";
	public static final String RESPONSE_PARAMETER_CODE = "Code";
	public static final String RESPONSE_PARAMETER_QUESTION = "Question";
	public static final String RESPONSE_PARAMETER_ANSWER = "Answer";
	public static final String RESPONSE_PARAMETER_CATEGORY = "Category";
	public static final String RESPONSE_PARAMETER_RESULT = "Result";
	public static final String RESPONSE_PARAMETER_CREATED = "Created";
	public static final String RESPONSE_PARAMETER_VOTES = "Votes";
	public static final String RESPONSE_PARAMETER_ABUSE = "Abuse";
	public static final String RESPONSE_PARAMETER_CLIENT_VOTE = "ClientVote";
	public static final String RESPONSE_PARAMETER_CLIENT_CHOICE = "ClientChoice";
	
	
	public static final int SORT_BY_DATE = 0;
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_VOTES = 2;
	
	/**
	 * Request codes are passed as sId, read by run's switch, and echoed back in the message's
	 * "serviceId". A code outside 0 to 11 matches no case, so nothing is fetched and the listener
	 * gets success true with a null obj.
	 */
	public static final int GET_CATEGORIES = 0;
	public static final int GET_VOTINGS_FOR_CATEGORY = 1;
	public static final int GET_VOTING = 2;
	public static final int SEARCH_VOTINGS = 3;
	public static final int VOTE = 4;
	public static final int GET_VOTING_RESULT = 5;
	public static final int CREATE_VOTING = 6;
	public static final int GET_CLIENT_ID = 7;
	public static final int GET_VOTING_RESULT_FOR_CODE = 8;
	public static final int VALIDATE_VOTING = 9;
	public static final int GET_CATEGORIES_AGAIN = 10;
	public static final int REPORT_ABUSE = 11;
	
	
	/**
	 * networkThread holds only the most recently started worker and is replaced on every request.
	 * client is shared by all workers and is set lazily in the NetworkThread constructor;
	 * executeHttpGet relies on it being non-null by then.
	 */
	private static NetworkThread networkThread = null;
	private static DefaultHttpClient client = null;

	/**
	 * Initiates a service request
	 * 
	 * @param serviceListener message handler
	 * @param sId operation code
	 * @param query query parameters
	 */
	public static void serviceRequest(Handler serviceListener, int sId, Query query) {
		// Each request's handler, serviceId and queryString go to its own worker thread, so a
		// second call before the previous reply arrives leaves the running thread's as they were.
		String queryString = "";
		
		// A null query leaves the URL as base plus operation name. The first parameter is written
		// apart because it takes "?" while later ones take "&". Only values are URL-encoded, not
		// keys. For example, (id, 5) and (q, "a b") give "?id=5&q=a+b".
		if (query != null) {
			StringBuffer qString = new StringBuffer();
			Parameter firstParam = query.firstElement();
			
			qString.append("?");
			qString.append(firstParam.key);
			qString.append("=");
			qString.append(encodeQueryValue(firstParam.value));
			
			for(int i = 1; i < query.size(); i++) {
				Parameter param = query.elementAt(i);
				qString.append("&");
				qString.append(param.key);
				qString.append("=");
				qString.append(encodeQueryValue(param.value));
			}
			
			queryString = qString.toString();
		}
		
		
		networkThread = new NetworkThread(serviceListener, sId, queryString);
		networkThread.start();
	}

	/**
	 * Encodes a query parameter value for use in the request url
	 * @param value parameter value
	 * @return encoded value
	 */
	private static String encodeQueryValue(Object value) {
		// String.valueOf turns a null value into the text "null", which is then sent as is. Every
		// Java platform must support UTF-8, so the fallback that returns unencoded text is there
		// only to satisfy the checked exception.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Handles the service response
	 * @param handler the request's message handler
	 * @param serviceId the request's operation code
	 * @param responseData the parsed payload, or null
	 * @param success "true" or "false"
	 */
	public static void responseHandler(Handler handler, int serviceId, Object responseData, boolean success) {
		// A new Message is built for each reply. A listener reads "success" and "serviceId" from
		// getData() and the payload from obj, which is null for VOTE, REPORT_ABUSE and any failed
		// request.
		Bundle data = new Bundle();
		data.putBoolean("success", success);
		data.putInt("serviceId", serviceId);

		Message message = new Message();
		message.setData(data);
		message.obj = responseData;
		
		if(serviceId == GET_CATEGORIES) {
			// Only the GET_CATEGORIES reply is held back, for the splash time of 3000 ms.
			// GET_CATEGORIES_AGAIN calls the same operation but its reply is delivered at once.
			handler.sendMessageDelayed(message, ShowCategories.SPLASHTIME);
		}
		else {
			handler.sendMessage(message);
		}		
	}

	/**
	 * Executes Http Get command
	 * @param url url path
	 * @return Service response
	 */
	private static String executeHttpGet(String url) {
		BufferedReader in = null;
		String responseStr = null;
		int tries = 0;
		// With maxTries at 1 the loop body runs exactly once, so the retry log branch is not
		// reached. With a larger value, each failed attempt logs and tries again, and a later
		// success overwrites responseStr.
		int maxTries = 1;
		
		while(tries < maxTries) {
			tries++;
			
			try {
				HttpGet request = new HttpGet();
				request.setURI(new URI(url));
				
				// The HTTP status is not examined. An error body is returned like any other reply,
				// and the request then succeeds or fails only at parsing in run.
				HttpResponse response = client.execute(request);
				in = new BufferedReader(
						new InputStreamReader(
								response.getEntity().getContent()));
				
				StringBuffer sb = new StringBuffer("");
				String line = "";			
				// Lines are joined with the platform separator, so the text ends with one extra
				// separator; the JSON parser treats it as trailing whitespace.
				String NL = System.getProperty("line.separator");
				
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				
				in.close();
				responseStr = sb.toString();
				
				
			} catch (Exception e) {
				// After a failed attempt responseStr stays null. The parsing or null check in run then
				// throws on it, and the request is reported as a failure.
				
				if(tries < maxTries){
					Log.d("retrying = ", tries + "");
				}
				else {
					Log.d("", "could not succeed with retry...");
				}
				
			} finally {
				// This also runs after the close in the try block; closing a BufferedReader that
				// is already closed has no effect.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// A failed close leaves the reply as it was read.
					}
				}
			}
		}
		
		return responseStr;
	}

	/**
	 * Thread for calling Http service
	 */
	private static class NetworkThread extends Thread {
		// This request's own state.
		private final Handler handler;
		private final int serviceId;
		private final String queryString;
		/**
		 * responseData stays null unless a parsing case completes and assigns it. success starts
		 * false, which matches the failure path.
		 */
		private Object responseData = null;
		private boolean success = false;
		
		/**
		 * The constructor runs on the thread that called serviceRequest, so the shared client is
		 * set before start() and before any run uses it.
		 */
		public NetworkThread(Handler handler, int serviceId, String queryString) {
			this.handler = handler;
			this.serviceId = serviceId;
			this.queryString = queryString;
		    if(client == null)
		    {
			    VoteApp app = VoteApp.getInstance();
			    client = app.getHttpClient();
		    }
		}
		
		public void run() {
			try {
				String url = null;
				String response = null;
				JsonParser parser = null;
				JsonObject jsonBaseObject = null;
				JsonObject jsonObject = null;
				JsonArray jsonArray = null;
				int jArraySize = 0;
				
				switch (serviceId) {
					case GET_CATEGORIES:
						url = SERVICE_URL + OPERATION_GET_CATEGORIES + queryString;
						response = executeHttpGet(url);
						
						// parser is a local that starts null in every run, so each case's null
						// check always creates a new JsonParser.
						if(parser == null)
						{
							parser = new JsonParser();
						}
						
						// The reply must be a JSON object whose "d" member is an array of objects.
						// For example, {"d":[{...},{...}]} yields a list of two Category objects,
						// and "d":[] yields an empty list with success true. If "d" is missing,
						// getAsJsonArray returns null and size() throws, so the request fails.
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						jsonArray = jsonBaseObject.getAsJsonArray("d");
						jArraySize = jsonArray.size();
						
						ArrayList<Category> categories = new ArrayList<Category>();
						
						for(int i = 0; i < jArraySize; i++){
							jsonObject = jsonArray.get(i).getAsJsonObject();
							
							Category category = new Category();
							category.deserialize(jsonObject);
							
							categories.add(category);				
						}
						
						responseData = categories;
						break;
						
					case GET_VOTINGS_FOR_CATEGORY:
						url = SERVICE_URL + OPERATION_GET_VOTINGS_FOR_CATEGORY + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						jsonArray = jsonBaseObject.getAsJsonArray("d");
						jArraySize = jsonArray.size();
						
						ArrayList<Question> questions = new ArrayList<Question>();
						
						for(int i = 0; i < jArraySize; i++){
							jsonObject = jsonArray.get(i).getAsJsonObject();
							
							Question question = new Question();
							question.deserialize(jsonObject);
							
							questions.add(question);				
						}
						
						responseData = questions;
						break;
						
					case GET_VOTING:
						url = SERVICE_URL + OPERATION_GET_VOTING + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						Voting voting;
						
						// Here "d" must be a single object, not an array. deserializeVoting fills
						// a new Voting from it, and a missing "d" passes null to that call.
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						jsonObject = jsonBaseObject.getAsJsonObject("d");
						
						voting = new Voting();
						voting.deserializeVoting(jsonObject);
						
						responseData = voting;
						break;
						
					case SEARCH_VOTINGS :
						url = SERVICE_URL + OPERATION_SEARCH_VOTINGS + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						jsonArray = jsonBaseObject.getAsJsonArray("d");
						jArraySize = jsonArray.size();
						
						ArrayList<Question> seachQuestions = new ArrayList<Question>();
						
						for(int i = 0; i < jArraySize; i++){
							jsonObject = jsonArray.get(i).getAsJsonObject();
							
							Question searchQuestion = new Question();
							searchQuestion.deserialize(jsonObject);
							
							seachQuestions.add(searchQuestion);				
						}
						
						responseData = seachQuestions;
						break;
						
					// The VOTE response is neither parsed nor stored, but a request that got no reply
					// fails.
					case VOTE :
						url = SERVICE_URL + OPERATION_VOTE + queryString;
						response = executeHttpGet(url);
						if (response == null) {
							throw new IOException("no reply");
						}
						break;
						
					case GET_VOTING_RESULT :
						url = SERVICE_URL + OPERATION_GET_VOTING_RESULT + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						jsonObject = jsonBaseObject.getAsJsonObject("d");
						
						Voting votingResult = new Voting();
						// Result replies use deserializeVotingResults rather than
						// deserializeVoting, although both fill a Voting from the "d" object.
						votingResult.deserializeVotingResults(jsonObject);
						
						responseData = votingResult;
						break;
						
					case GET_VOTING_RESULT_FOR_CODE :
						url = SERVICE_URL + OPERATION_GET_VOTING_RESULT_FOR_CODE + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						jsonObject = jsonBaseObject.getAsJsonObject("d");
						
						// This reuses the voting variable declared in the GET_VOTING case. Its
						// scope is the whole switch block, and it is assigned here before use.
						voting = new Voting();
						voting.deserializeVotingResults(jsonObject);

						responseData = voting;
						break;
						
					case CREATE_VOTING :
						url = SERVICE_URL + OPERATION_CREATE_VOTING + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						// CREATE_VOTING, GET_CLIENT_ID and VALIDATE_VOTING all expect "d" to be a
						// JSON primitive and pass its string form as obj. For example, {"d":"abc"}
						// gives "abc" and {"d":12} gives "12". An object or array under "d" makes
						// getAsJsonPrimitive throw a ClassCastException, so the request fails.
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						
						responseData = jsonBaseObject.getAsJsonPrimitive("d").getAsString();
						break;
						
					case GET_CLIENT_ID :
						url = SERVICE_URL + OPERATION_GET_CLIENT_ID + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						
						responseData = jsonBaseObject.getAsJsonPrimitive("d").getAsString();
						break;
						
					case VALIDATE_VOTING :
						url = SERVICE_URL + OPERATION_VALIDATE_VOTING + queryString;
						response = executeHttpGet(url);
						
						if(parser == null) {
							parser = new JsonParser();
						}
						
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						
						responseData = jsonBaseObject.getAsJsonPrimitive("d").getAsString();
						break;
						
					// Like VOTE, the reply is ignored, but a request that got no reply fails.
					case REPORT_ABUSE :
						url = SERVICE_URL + OPERATION_REPORT_ABUSE + queryString;
						response = executeHttpGet(url);
						if (response == null) {
							throw new IOException("no reply");
						}
						break;
					
					case GET_CATEGORIES_AGAIN:
						// This uses the same operation and parsing as GET_CATEGORIES. The only
						// difference is in responseHandler, which does not delay this code's
						// message.
						url = SERVICE_URL + OPERATION_GET_CATEGORIES + queryString;
						response = executeHttpGet(url);
						
						if(parser == null)
						{
							parser = new JsonParser();
						}
						
						jsonBaseObject = parser.parse(response).getAsJsonObject();
						jsonArray = jsonBaseObject.getAsJsonArray("d");
						jArraySize = jsonArray.size();
						
						ArrayList<Category> cats = new ArrayList<Category>();
						
						for(int i = 0; i < jArraySize; i++){
							jsonObject = jsonArray.get(i).getAsJsonObject();
							
							Category cat = new Category();
							cat.deserialize(jsonObject);
							
							cats.add(cat);				
						}
						
						responseData = cats;
						break;
				}
				
				// success becomes true only if the whole switch finished without an exception. Any
				// network or parse failure ends in the catch below. responseData belongs to this
				// request, so on failure message.obj is null.
				success = true;
			} catch (Exception e) {
				success = false;
			}
			
			// This is called on the worker thread in both outcomes. Handler.sendMessage queues the
			// message on the handler's looper, so the listener's handleMessage runs on the
			// handler's own thread, not on this one.
			responseHandler(handler, serviceId, responseData, success);
		}
	}
}
