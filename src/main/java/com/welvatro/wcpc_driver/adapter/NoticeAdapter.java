package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.Notice;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;
import xtom.frame.util.XtomTimeUtil;

/**
 * Notice rows: text, time and an unread mark. Tapping an unread row marks it read (operatetype
 * "1"); the delete button deletes it (operatetype "3"). NoticeActivity applies the change to the
 * list when the server confirms.
 */
public class NoticeAdapter extends XtomAdapter {
	/**
	 * The notice of the last read or delete request; NoticeActivity updates or removes it on
	 * success.
	 */
	public Notice notice;

	private ArrayList<Notice> notices;

	public NoticeAdapter(Context context, ArrayList<Notice> notices) {
		super(context);
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lvitem_notice, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice n = notices.get(position);
		holder.content.setText(n.getContent());
		holder.time.setText(XtomTimeUtil.TransTime(n.getRegdate(), "yyyy-MM-dd HH:mm"));
		holder.point.setVisibility(isUnread(n) ? View.VISIBLE : View.INVISIBLE);
		// The notice rides on the views' tags, because rows are recycled.
		convertView.setTag(R.id.TAG, n);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Notice n = (Notice) v.getTag(R.id.TAG);
				if (isUnread(n)) {
					operate(n, "1");
				}
			}
		});
		holder.delete.setTag(R.id.TAG, n);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operate((Notice) v.getTag(R.id.TAG), "3");
			}
		});
		return convertView;
	}

	/**
	 * "2" is read; anything else counts as unread.
	 */
	private boolean isUnread(Notice n) {
		return !"2".equals(n.getLooktype());
	}

	private void operate(Notice n, String operatetype) {
		notice = n;
		((BaseActivity) mContext).getNetWorker().noticeOperate(
				DriverApplication.getInstance().getUser_2().getToken(), n.getId(), operatetype);
	}

	private class ViewHolder {
		TextView content;
		TextView time;
		View point;
		View delete;

		public ViewHolder(View view) {
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
			point = view.findViewById(R.id.point);
			delete = view.findViewById(R.id.delete);
		}
	}
}
