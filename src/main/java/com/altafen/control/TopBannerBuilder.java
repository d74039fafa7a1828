package com.altafen.control;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altafen.utility.Statistics;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The banner view of a config's banner ({title, url}): a tap tracks clickEvent and opens the url.
 * The banner has one page, so slideEvent is never tracked.
 */
public class TopBannerBuilder {

	public static View build(LinearLayout parent, final JSONObject banner, final String clickEvent, String slideEvent, boolean closable) {
		if (banner == null) {
			return null;
		}
		TextView view = new TextView(parent.getContext());
		int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(0xFFFFF3E0);
		view.setTextColor(0xFF000000);
		view.setText(banner.optString("title"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.track(clickEvent, new HashMap<String, String>());
				try {
					v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.optString("url"))));
				} catch (Exception e) {
					// no app opens the link
				}
			}
		});
		return view;
	}
}
