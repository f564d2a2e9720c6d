/*
 * Builds each sermon list row by inflating the row layout and filling it with the title and date
 * of the Article at that position.
 */
package net.renvalia.sermons;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.renvalia.sermons.util.Article;

public class RssListAdapter extends ArrayAdapter {

	public RssListAdapter(Activity context, List entries) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.list_item, null);
		// Every entry must be an Article; anything else fails this cast.
		Article sermon = (Article) getItem(position);
		TextView titleView = (TextView) rowView.findViewById(R.id.textView1);
		TextView dateView = (TextView) rowView.findViewById(R.id.dateView);
		ImageView arrow = (ImageView) rowView.findViewById(R.id.arrow);
		// The arrow image is set in code on each row.
		arrow.setImageResource(R.drawable.arrow);
		titleView.setText(sermon.getTitle());
		dateView.setText(sermon.getPubDate());
		return rowView;
	}
}
