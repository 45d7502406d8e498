/*
 * Fills each rating row through setData. The point string is parsed into a count of full stars
 * over a fixed row of five, the comma-separated tags are reflowed onto one line, and the regdate
 * is formatted as minutes. Recycled rows keep their holder under R.id.TAG_VIEWHOLDER.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.Reply;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;
import xtom.frame.util.XtomTimeUtil;

/**
 * Ratings received: passenger name, stars for the point, tags, text and time.
 */
public class ReplyAdapter extends XtomAdapter {
	/**
	 * Stored by reference; row count and contents follow this list.
	 */
	private ArrayList<Reply> replies;

	public ReplyAdapter(Context context, ArrayList<Reply> replies) {
		super(context);
		this.replies = replies;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lvitem_reply, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// All fields are set on every bind, so nothing from a recycled row's earlier reply stays
		// visible.
		setData(holder, replies.get(position));
		return convertView;
	}

	private void setData(ViewHolder holder, Reply reply) {
		holder.name.setText(reply.getNickname());
		// A missing or non-numeric point shows no full stars.
		int point = 0;
		if (!isNull(reply.getPoint())) {
			try {
				point = Integer.parseInt(reply.getPoint());
			} catch (NumberFormatException e) {
			}
		}
		// For example point "3" fills stars 0 to 2 and empties 3 and 4; "7" fills all five and
		// "-1" fills none.
		for (int i = 0; i < holder.stars.length; i++) {
			holder.stars[i].setImageResource(i < point ? R.mipmap.star_full : R.mipmap.star_empty);
		}
		// Tags come comma-separated, e.g. "准时,热情" shows as "准时  热情".
		if (isNull(reply.getType_str())) {
			// Both branches set visibility, because a recycled row may have shown or hidden the
			// tags for a different reply.
			holder.tags.setVisibility(View.GONE);
		} else {
			holder.tags.setVisibility(View.VISIBLE);
			holder.tags.setText(reply.getType_str().replace(",", "  "));
		}
		holder.content.setText(reply.getContent());
		// The regdate is shown in the same "yyyy-MM-dd HH:mm" format as the notice list.
		holder.time.setText(XtomTimeUtil.TransTime(reply.getRegdate(), "yyyy-MM-dd HH:mm"));
	}

	private class ViewHolder {
		TextView name;
		/**
		 * Always exactly five slots; the star loop uses this length, so more stars need more ids
		 * in the constructor.
		 */
		ImageView[] stars = new ImageView[5];
		TextView tags;
		TextView content;
		TextView time;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			stars[0] = (ImageView) view.findViewById(R.id.star1);
			stars[1] = (ImageView) view.findViewById(R.id.star2);
			stars[2] = (ImageView) view.findViewById(R.id.star3);
			stars[3] = (ImageView) view.findViewById(R.id.star4);
			stars[4] = (ImageView) view.findViewById(R.id.star5);
			tags = (TextView) view.findViewById(R.id.tags);
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
		}
	}
}
