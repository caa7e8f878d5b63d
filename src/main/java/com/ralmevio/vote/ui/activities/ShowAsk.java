/*
 * Collects a question, a category, a visibility choice and up to six answers, then submits them in
 * two network steps. onClick checks the form, builds a Query and sends it as service 9. On an
 * empty reply, the handler reuses that same Query for service 6, then shows the returned code or a
 * confirmation and clears the form. The query and voting fields carry the request from onClick
 * into the handler, so they must be set before service 9 replies.
 */
package com.ralmevio.vote.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ralmevio.vote.data.Category;
import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.data.Voting;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.utility.Query;

import java.net.URLEncoder;

public class ShowAsk extends Activity implements View.OnClickListener
{
	Spinner categorySpniner;
	EditText question;
	EditText [] answers;
	Voting voting;
	Query query;
	/**
	 * The leading categories that take no new question (the three "My ..." lists, Featured, What's
	 * hot and New); spinner position i is category i + NO_SERVER_CATEGORIES.
	 */
	private final int NO_SERVER_CATEGORIES=6;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asklayout);
		categorySpniner=(Spinner)findViewById(R.id.category_spinner);
		ArrayAdapter<CharSequence> categoryAdapter = 
			ArrayAdapter.createFromResource(this, R.array.Categories, android.R.layout.simple_spinner_item);
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpniner.setAdapter(categoryAdapter);
		
		
		Button sendButton=(Button)findViewById(R.id.sendButton);
		// The send button takes three quarters of the screen width held in VoteData, e.g. 480
		// pixels gives 360.
		sendButton.setWidth(VoteData.screen_width*3/4);
		question=(EditText)findViewById(R.id.questionEdittext);
		answers=new EditText[VoteData.MAX_NO_OF_ANSWERS];
		answers[0]=(EditText)findViewById(R.id.ansEdittext1);
		answers[1]=(EditText)findViewById(R.id.ansEdittext2);
		answers[2]=(EditText)findViewById(R.id.ansEdittext3);
		answers[3]=(EditText)findViewById(R.id.ansEdittext4);
		answers[4]=(EditText)findViewById(R.id.ansEdittext5);
		answers[5]=(EditText)findViewById(R.id.ansEdittext6);
		sendButton.setOnClickListener(this);

	}
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	  
	   
	}

	public void onClick(View v)
	{
		RadioButton private_button=(RadioButton)findViewById(R.id.private_visible);
		boolean isPrivate=private_button.isChecked();
		// Counts non-blank answer fields regardless of position; this count both gates submission
		// and bounds the answer parameters added later.
		int noOfAnswers=0;
		for(int i = 0; i < VoteData.MAX_NO_OF_ANSWERS; i++) 
		{
			String answer = answers[i].getText().toString();
			if(answer !=null && !answer.trim().equals(""))
			{
				noOfAnswers = noOfAnswers + 1;
			}
		}
		String ques = question.getText().toString();
		ques = ques.trim();
		// The question is trimmed first, so whitespace-only input counts as missing.
		if(ques == null || ques.equals(""))
		{
			VoteData.messageWindow.showMessage(this, "@vote", 
					"Please enter the question!", "Ok", null);
		}else if(noOfAnswers < 2)
		{
			VoteData.messageWindow.showMessage(this, "@vote", 
					"Please enter at least two answer options!", "Ok", null);
		}else
		{
			String category = categorySpniner.getSelectedItem().toString();
			voting=new Voting();
			voting.setCategory(category);
			voting.setPrivate(isPrivate);
			voting.setQuestion(ques);
			// Blank fields are skipped and kept answers are packed into consecutive slots, e.g.
			// with fields 1 and 4 filled they become answers 0 and 1.
			int answerNo=0;
			for(int i = 0; i < VoteData.MAX_NO_OF_ANSWERS; i++)
			{
				String answer = answers[i].getText().toString();
				if(answer !=null && !answer.trim().equals(""))
				{
					voting.setAnswer(answerNo++, answer);
				}
			}
			//validate Voting
			query=new Query();
			// The private flag is sent only when set; a public voting omits the parameter.
			if(isPrivate)
			{
				query.add("privateVoting", "true");
			}
			query.add("categoryID", getCategoryId(categorySpniner.getSelectedItemPosition()));
			query.add("clientID", VoteData.clientId);
			query.add("question", URLEncoder.encode(question.getText().toString()));
			// Parameters are named answer0 up to answer(n-1) and read from the packed voting
			// answers, so both loops must use the same blank test for the counts to match.
			for(int i=0;i<noOfAnswers;i++)
			{
				query.add("answer"+i, URLEncoder.encode(voting.getAnswer(i) ));
			}
			// The request is asynchronous; its result comes back through handler with serviceId 9.
			HttpService.serviceRequest(handler, HttpService.VALIDATE_VOTING, query);
			VoteData.progressWindow.showProgress(this, "Validating Voting.....");
		}	
	}
	
	public Handler handler= new Handler(){
		public void handleMessage(Message serviceMessage){
			Bundle bundle = serviceMessage.getData();
			boolean success = bundle.getBoolean("success");
			int serviceId = bundle.getInt("serviceId");
			Object responseObject = serviceMessage.obj;
			// Any failed request, whichever service, ends with the progress dialog dismissed and a
			// network error shown, and the form left as it was.
			if(!success)
			{
				VoteData.progressWindow.dismiss();
				VoteData.messageWindow.showMessage(ShowAsk.this, "Error", 
						"Network Error!!",
						"Ok", null);
			}
			else
			{
				switch(serviceId)
				{
					// validation result: an empty response means the voting may be sent
					case HttpService.VALIDATE_VOTING:
						VoteData.progressWindow.dismiss();
						String result=(String)responseObject;
						// Any non-empty validation reply is shown as the error text, and the form
						// stays filled for correction.
						if ("".equals(result))
						{
							HttpService.serviceRequest(handler, HttpService.CREATE_VOTING, query);
							VoteData.progressWindow.showProgress(ShowAsk.this, "Sending Question...");
						}
						else
							VoteData.messageWindow.showMessage(ShowAsk.this,"Error", result, "Ok", null);
						break;
					// registration result, carrying the new voting code
					case HttpService.CREATE_VOTING:
						String newVotingId=(String)responseObject;

						// A null or blank reply leaves the previous value of privateVotingNumber
						// in place, and that value is what the message then shows.
						if(newVotingId!=null && !newVotingId.trim().equals("")){
							VoteData.privateVotingNumber=newVotingId;
						}
						String msg="";
						if(success)
						{
							if(voting.isPrivate())
							{
								msg = "New Voting Code:"+VoteData.privateVotingNumber;
							} else
							{
								msg = "Your voting has been successfully registered.";
							}
						}
						else
						{
							msg = "Your voting could not be registered.";
						}
						// The form is reset only after the registration reply, so input survives a
						// failed validation.
						categorySpniner.setSelection(0);
						categorySpniner.invalidate();
						question.setText(null);
						question.invalidate();
						for(int i = 0; i < VoteData.MAX_NO_OF_ANSWERS; i++) 
						{
							answers[i].setText(null);
							answers[i].invalidate();
						}
						VoteData.progressWindow.dismiss();
						VoteData.messageWindow.showMessage(ShowAsk.this, "@vote", 
						      			msg, "Ok", null);
						break;

				}
			}
		}
	};

	private String getCategoryId(int i)
	{
		// Maps spinner position i to list entry i+6, e.g. the first spinner item reads categories
		// index 6, so the list needs an entry at that offset for every spinner position.
		Category category=VoteData.categories.get(i+NO_SERVER_CATEGORIES);
		return category.getId();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.askmenu, menu);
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
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case R.id.search:
				intent=new Intent(this, ShowSearch.class);
				startActivity(intent);
				break;
			case R.id.privateMenu:
				intent=new Intent(this, ShowPrivate.class);
				startActivity(intent);
				break;
			case R.id.about:
				intent=new Intent(this, ShowAbout.class);
				startActivity(intent);
				break;
			default:
		}
		// Returns true for every item, including ones not matched above.
		return true;
	};
}
