/*
 * Base for list adapters that keeps the context they were built with for subclasses and shares the
 * blank-string check of XtomBaseUtil.
 */
package xtom.frame;

import android.content.Context;
import android.widget.BaseAdapter;

import xtom.frame.util.XtomBaseUtil;

public abstract class XtomAdapter extends BaseAdapter {
	protected Context mContext;

	public XtomAdapter(Context mContext) {
		this.mContext = mContext;
	}

	protected boolean isNull(String str) {
		return XtomBaseUtil.isNull(str);
	}
}
