package com.ralmevio.vote;

import android.widget.ListView;

import com.ralmevio.vote.ui.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host against the running vote service at -Dvote.service.url and prints
 * the category list as it shows it (README); not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ListView list = AppDriver.launch().get().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println(AppDriver.rowText(list, i));
		}
	}
}
