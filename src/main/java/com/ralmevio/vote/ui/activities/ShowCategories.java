/*
 * Shows the category list that starts the app, behind a splash image until the first list arrives.
 * onCreate either reads a saved client id or asks for one, then asks HttpService for the
 * categories. Every reply comes back through handler and is dispatched on its service id: 7 is a
 * new client id, 0 is the categories, 1 is the questions of a category, and 10 is a refreshed
 * list. The adapter draws its own list, which handler refills from each reply. State shared with
 * the other activities lives in static VoteData fields.
 */
package com.ralmevio.vote.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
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

import com.ralmevio.vote.data.Category;
import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.persist.DataStore;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.utility.Query;

import java.util.ArrayList;

/**
 * Categories Activity - Entry point for the @vote Application
 * 
 */
public class ShowCategories extends Activity {

	/**
	 * Name of the preferences file in which the assigned clientID is kept between runs.
	 */
	public static final String SETTINGS = "Settings";
	public static final long SPLASHTIME = 3000;

	/**
	 * Set in onCreate to the application context, so it outlives any one instance of this
	 * activity; null until the first onCreate.
	 */
	public static Context appContext = null;

	/**
	 * Static, so a single DataStore is created per process and kept across later onCreate calls.
	 */
	public static DataStore store = null;

	static int index = 0;

	private ListView listView;
	private ImageView splashImageView;

	/**
	 * Stays true until the first category reply arrives; while true, onCreateOptionsMenu shows no
	 * menu.
	 */
	private Boolean splashVisible = true;

	// Adapter for categories row display
	private CategoryAdapter categoryAdapter = null;

	// Category icons, indexed by list position
	private int[] icons = { R.drawable.myprivatevotings, 	// "My Private Votings",             "0" 
									  R.drawable.mypublicvotings, 	// "My Public Votings",          	 "1" 
									  R.drawable.myvotes, 			// "My Votes",       				 "2"
									  R.drawable.featured, 			// "Featured",       			     "3" 
									  R.drawable.whatshot, 			// "What's Hot?",                    "4"
									  R.drawable.newcategory, 		// "New Category",                   "5" 
									  R.drawable.politics, 			// "Politics",                       "6" 
									  R.drawable.lifestyle, 		// "Lifestyle",                      "7"
									  R.drawable.events, 			// "Events at Madeira",              "8"
									  R.drawable.sports, 			// "Sports",                         "9"
									  R.drawable.entertainment, 	// "Entertainment?",                "10"
									  R.drawable.quiz, 				// "Quiz",                          "11" 
									  R.drawable.technology, 		// "Technology",                    "12"
									  R.drawable.travel, 			// "Travel & Leisure",              "13" 
									  R.drawable.various, 			// "Various",                       "14" 
									  R.drawable.all 				// "All"                            "15" 
									 };

	/** 
	 * Refreshes the categories list when the activity is restarted
	 */
	public void onRestart() {

		// Runs each time the user comes back to this activity, for example from ShowQuestions or
		// from ShowPrivate's public menu. It re-enables abuse ratings that a private row may have
		// turned off and re-fetches the list under service id 10.
		super.onRestart();
		
		// Get Categories from internet
		VoteData.progressWindow.showProgress(this, "Updating Categories....");
		VoteData.disableAbuse = false;
		Query query = new Query();
		query.add("clientID", VoteData.clientId);
		HttpService.serviceRequest(handler, HttpService.GET_CATEGORIES_AGAIN, query);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		appContext = this.getApplicationContext();

		// Get Device information
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		VoteData.screen_width = dm.widthPixels;
		VoteData.screen_height = dm.heightPixels;
		VoteData.SCALE = this.getResources().getDisplayMetrics().density;

		// Create data store if not yet created
		if (store == null) {
			store = new DataStore();
		}

		// Categories adapter
		VoteData.categories.clear();
		// The adapter keeps a reference to the list it is given here and draws that list. Later
		// replies replace VoteData.categories, so handler copies their items into the adapter
		// rather than swapping the reference.
		categoryAdapter = new CategoryAdapter(this,	R.layout.row, VoteData.categories);

		// Listview
		listView = (ListView) findViewById(R.id.listview);

		// No divider
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// Splash
		splashImageView = (ImageView) findViewById(R.id.splashImageView);
		splashImageView.setScaleType(ImageView.ScaleType.MATRIX);

		// Set the adapter as Listviews's
		listView.setAdapter(categoryAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {

				// Highlight selected item
				categoryAdapter.setSelectedPosition(position);

				// Rows whose count is zero are ignored, which matches getView hiding their
				// dropdown icon. VoteData.categories is read by position, and this holds because
				// handler adds its items to the adapter in the same order.
				if (VoteData.categories.get(position).getQuestionsCount() != 0) {

					// Get questions for selected category
					VoteData.categoryId = VoteData.categories.get(position).getId(); // category id
					VoteData.selIndex = position;
					Query query = new Query();
					query.add("categoryID", VoteData.categoryId);
					query.add("clientID", VoteData.clientId);
					// Requests only rows 0 through 19 of the category's questions.
					query.add("fromRow", "0");
					query.add("toRow", "19");
					// Row 4 is sorted with "2" and every other row with "0".
					if (position == 4) {
						query.add("sortBy", "2");
					} else {
						query.add("sortBy", "0");
					}

					// Disable ratings from abuse  
					if (position == 0 || position == 1) {
						// Only rows 0 and 1 set this flag; onRestart clears it again.
						VoteData.disableAbuse = true;
					}

					HttpService.serviceRequest(handler,
							HttpService.GET_VOTINGS_FOR_CATEGORY, query);
					VoteData.progressWindow.showProgress(
							ShowCategories.this, "Getting Questions...");
				}
			}

			// Highlight selected item
			public void onItemSelected(AdapterView parentView, View childView,
					int position, long id) {
				// This method is not part of OnItemClickListener. Selection highlighting is
				// handled by the listener set below.
				categoryAdapter.setSelectedPosition(position);
			}
		});

		// Highlight selected item
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parentView, View childView,
					int position, long id) {
				categoryAdapter.setSelectedPosition(position);
			}

			public void onNothingSelected(AdapterView parentView) {
				// -1 matches no position, so getView draws every row in its stripe color.
				categoryAdapter.setSelectedPosition(-1);
			}

		});

		// Get Categories from internet or obtain a clientId
		try {

			Query query = new Query();

			// An absent key yields "", which the next check treats the same as null.
			VoteData.settings = getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
			VoteData.clientId = VoteData.settings.getString("clientID", "");

			// On first run there is no saved id, so the device id is sent under service 7. The
			// categories are requested only after handler has saved the new id.
			if (VoteData.clientId == null || VoteData.clientId.equals("")) {
				//Assign a clientId and receive categories after clientId assigned
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				query.add("deviceID", deviceId);
				HttpService.serviceRequest(handler, HttpService.GET_CLIENT_ID, query);
			} else {
				//Get categories
				query.add("clientID", VoteData.clientId);
				HttpService.serviceRequest(handler, HttpService.GET_CATEGORIES, query);
			}
		} catch (Exception e) {
			Log.d("Ex:::: ", e.toString());
		}
	}

	/**
	 * CategoryAdapter - Manages categories list display
	 */
	private class CategoryAdapter extends ArrayAdapter<Category> {

		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPos = -1;
		private ArrayList<Category> items;

		public CategoryAdapter(Context context, int textViewResourceId,
				ArrayList<Category> items) {

			super(context, textViewResourceId, items);
			this.items = items;
		}

		public void setSelectedPosition(int pos) {
			// Redraws the rows so the new highlight appears at once and the old one is cleared.
			selectedPos = pos;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows keep their earlier background and icon visibility, so every branch
			// below sets both again.
			View v = convertView;

			// Get row view
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) ShowCategories.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}

			// Highlight selected item
			if (selectedPos == position) {

				// Selected row
				v.setBackgroundColor(Color.RED); // positioned one

			} else if ((position % 2) == 0) {

				// Rows - grey display
				v.setBackgroundColor(Color.rgb(32, 32, 32)); // #202020

			} else {
				v.setBackgroundColor(Color.BLACK);
			}

			// Increase row height
			v.setMinimumHeight((int) (50 * VoteData.SCALE + 0.5f));
			index++;

			Category category = items.get(position);

			if (category != null) {

				// Category name
				TextView tt = (TextView) v.findViewById(R.id.categorytext);
				if (tt != null) {
					// The question count is drawn as small superscript text after the name. For
					// example, "Sports" with 12 questions becomes "Sports
					// <sup><small>12</small></sup>".
					tt.setText(Html.fromHtml(category.getCategoryName() + " "
							+ "<sup><small>" + category.getQuestionsCount()
							+ "</small></sup>"));
				}

				// Category icon
				ImageView iv = (ImageView) v.findViewById(R.id.iconImageView);
				if (iv != null) {
					// Icons are chosen by row position, not by category id, so a row position must
					// stay below icons.length (16).
					iv.setBackgroundResource(icons[position]);
				}

				// Dropdown icon
				ImageView ddv = (ImageView) v.findViewById(R.id.ddImageView);
				if (category.getQuestionsCount() == 0)
					ddv.setVisibility(ImageView.GONE);
				else
					ddv.setVisibility(ImageView.VISIBLE);
			}
			return v;
		}
	}

	/**
	 * Create Menu - Menu items to shows options for executing the search, ask
	 * and about
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false while the splash is up means no menu opens; once handler hides the
		// splash, the next menu press inflates it.
		boolean rv = false;
		if (splashVisible == false) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
			rv = true;
		}
		return rv;
	}

	
	@Override
	public void onDestroy() {
		Toast toast = Toast.makeText(this, "@vote has exited", Toast.LENGTH_SHORT);
		toast.show();
		finish();
	    super.onDestroy();
	}
	
	/**
	 * On Select Menu Item - Search, Ask or About Activity based on selected
	 * item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case (R.id.search): {

			Intent intent = new Intent(this, ShowSearch.class);
			this.startActivity(intent);
		}
			break;

		case (R.id.ask): {

			Intent intent = new Intent(this, ShowAsk.class);
			this.startActivity(intent);
		}
			break;

		case (R.id.privateMenu): {

			Intent intent = new Intent(this, ShowPrivate.class);
			this.startActivity(intent);
		}
			break;

		case (R.id.about): {

			Intent intent = new Intent(this, ShowAbout.class);
			this.startActivity(intent);
		}
			break;

		}
		// Every item is reported as handled, including ids that match no case.
		return true;
	}

	/**
	 * Consume rotation of screen
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// ignore orientation change
		super.onConfigurationChanged(newConfig);
	}



	/**
	 * Message handler for getting categories list
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle data = msg.getData();

			// HttpService replies carry a success flag and the request's service id in the message
			// data, and the parsed result in msg.obj.
			boolean success = data.getBoolean("success");
			int serviceId = data.getInt("serviceId");
			Object obj = msg.obj;

			if (success) {

				switch (serviceId) {
				// Get categories for assigned client Id
				case HttpService.GET_CATEGORIES: {
					
					// The reply replaces the global list, while the adapter keeps its own list.
					// The loop therefore copies each item into the adapter so both hold the same
					// rows in the same order.
					VoteData.categories = (ArrayList<Category>) obj;
					
					if (VoteData.categories != null && VoteData.categories.size() > 0) {

						categoryAdapter.notifyDataSetChanged();
						for (int i = 0; i < VoteData.categories.size(); i++) {
							categoryAdapter.add(VoteData.categories.get(i));
						}
					}

					// Called again outside the size check so an empty or null reply still
					// refreshes the view before the splash is removed.
					categoryAdapter.notifyDataSetChanged();

					// Remove Splash
					splashVisible = false;
					splashImageView.setVisibility(View.GONE);
				}
					break;

				// Handle questions list in the selected category
				case HttpService.GET_VOTINGS_FOR_CATEGORY: {

					// Store questions
					VoteData.questions = (ArrayList) obj;

					// Start on questions activity
					Intent intent = new Intent(ShowCategories.this, ShowQuestions.class);
					ShowCategories.this.startActivity(intent);
				}
					break;

				// Store generated client id and call categories request
				case HttpService.GET_CLIENT_ID: {

					// Saved with commit() so later launches take the saved-id branch in onCreate.
					// The id is also handed to the DataStore.
					VoteData.clientId = (String) obj;
					SharedPreferences.Editor editor = VoteData.settings.edit();
					editor.putString("clientID", VoteData.clientId);
					editor.commit();

					store.setClientId(VoteData.clientId);

					// Get categories list
					HttpService.serviceRequest(handler, HttpService.GET_CATEGORIES, null);
				}
					break;

				// Refresh categories list
				case HttpService.GET_CATEGORIES_AGAIN: {

					VoteData.progressWindow.dismiss();
					// Two lists are cleared here: the global list (after case 0 this is the
					// previous reply's list, if it held one) and the adapter's own list. Clearing only
					// one would leave stale rows or duplicates once the new items are added.
					if (VoteData.categories != null) {
						VoteData.categories.clear();
					}
					categoryAdapter.items.clear();

					VoteData.categories = (ArrayList<Category>) obj;
					if (VoteData.categories != null
							&& VoteData.categories.size() > 0) {

						categoryAdapter.notifyDataSetChanged();
						for (int i = 0; i < VoteData.categories.size(); i++) {
							categoryAdapter.add(VoteData.categories.get(i));
						}
					}

					categoryAdapter.notifyDataSetChanged();
				}
					break;
				}
			} else {
				// Any failed reply, whatever its service id, shows the same network error. The
				// refresh (10) and questions (1) requests showed a progress window, which closes.
				if (serviceId == HttpService.GET_VOTINGS_FOR_CATEGORY
						|| serviceId == HttpService.GET_CATEGORIES_AGAIN) {
					VoteData.progressWindow.dismiss();
				}
				VoteData.messageWindow.showMessage(ShowCategories.this, "@vote",
						"Network Error!!", "Ok", null);
			}
		} // End of handle message
	};
}
