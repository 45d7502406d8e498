/*
 * Binds a list of Trip records to rows of the driver's order list and turns taps on each row into
 * dialogs, screen launches or network calls on the hosting MainActivity. getView inflates or
 * reuses a row, and setData fills it and attaches fresh click listeners. Each listener first
 * copies its row's Trip from the view tag into the shared trip field. The dialogs are built once
 * and read that field, together with operate_type and type, only when confirmed, so those fields
 * must be set before a dialog is shown. The public toCamera and toLoadPic depend on
 * showSampleDialog having run first.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.activity.GoodsPicConfirmActivity;
import com.welvatro.wcpc_driver.activity.MainActivity;
import com.welvatro.wcpc_driver.activity.PayTripActivity;
import com.welvatro.wcpc_driver.activity.ReplyAddActivity;
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.AddPriceDialog;
import com.welvatro.wcpc_driver.view.DoubleButtonDialog;
import com.welvatro.wcpc_driver.view.RemarkView;
import com.welvatro.wcpc_driver.view.SampleDialog;
import com.welvatro.wcpc_driver.view.WarnDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;
import xtom.frame.util.XtomTimeUtil;

public class TripAdapter extends XtomAdapter {

	private MainActivity mActivity;
	private ArrayList<Trip> trips;
	private DisplayImageOptions options;
	private SampleDialog sampleDialog;
	private AddPriceDialog priceDialog;
	/**
	 * Upload kind handed to the sample dialog and, through getIndex, to the photo-confirm screen.
	 * It is set only when the right button is tapped on a type "2" trip in status 1 or 3.
	 */
	private SampleDialog.Type type;
	private DoubleButtonDialog operateDialog;
	private WarnDialog deleteDialog;
	/**
	 * Trip from the row tapped most recently. It is shared because each dialog is created once and
	 * its listener reads this field at confirm time rather than capturing a row.
	 */
	private Trip trip;
	/**
	 * Operation code sent by tripOperate from the operate and delete dialogs: "2" for status 1,
	 * "4" for status 3 and "7" for the delete branch. The price dialog ignores it and always sends
	 * "4".
	 */
	private String operate_type;

	public TripAdapter(Context context, ArrayList<Trip> trips) {
		super(context);
		// The cast means this adapter only works when given a MainActivity; any other Context
		// throws ClassCastException here.
		mActivity = (MainActivity) context;
		this.trips = trips;
		options = BaseUtil.getInstance(context).getDisplayImageOptions(
				R.mipmap.default_user, true);
	}

	@Override
	public int getCount() {
		// The list is kept by reference, not copied, so changes made by its owner show up on the
		// next layout pass.
		return trips.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values for every row, so code that needs a row's Trip
		// must read the trips list or a view tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The holder is stored under the TAG_VIEWHOLDER key so that the plain tag stays free for
		// the Trip that setData puts on the row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.lvitem_trip, null);
			viewHolder = new ViewHolder();
			findView(viewHolder, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
		}
		// This runs for reused rows too, so every branch in setData sets the visibility of each
		// view it handles; a branch that skipped one would leave the previous trip's state
		// showing.
		setData(viewHolder, position, convertView);
		return convertView;
	}

	@SuppressWarnings("boxing")
	private void setData(ViewHolder viewHolder, final int position,
			final View layout) {

		// Only the first row shows the blank spacer.
		if (position == 0)
			viewHolder.blank.setVisibility(View.VISIBLE);
		else
			viewHolder.blank.setVisibility(View.GONE);

		Trip trip = trips.get(position);

		// When the start date matches today's, the date part is replaced by a word: a trip
		// starting today at 08:30 shows "今天 08:30", while any other day keeps its "yyyy-MM-dd"
		// date.
		String today = XtomTimeUtil.getCurrentTime("yyyy-MM-dd");
		String date = XtomTimeUtil.TransTime(trip.getBegintime(), "yyyy-MM-dd");
		String time = XtomTimeUtil.TransTime(trip.getBegintime(), "HH:mm");
		if (date.equals(today))
			date = "今天";
		viewHolder.time.setText(date + " " + time);
		// Exactly one of the ss and yy marks is visible: ss for timetype "2", yy for everything
		// else.
		if ("2".equals(trip.getTimetype())) {
			viewHolder.ss.setVisibility(View.VISIBLE);
			viewHolder.yy.setVisibility(View.GONE);
		} else {
			viewHolder.ss.setVisibility(View.GONE);
			viewHolder.yy.setVisibility(View.VISIBLE);
		}
		viewHolder.avatar.setCornerRadius(100);
		ImageLoader.getInstance().displayImage(trip.getAvatar(),
				viewHolder.avatar, options);
		if ("1".equals(trip.getCarpoolflag())) {
			viewHolder.type.setText("拼车");
			viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.order_piece, 0, 0, 0);
		} else {
			viewHolder.type.setText("包车");
			viewHolder.type.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.order_charter, 0, 0, 0);
		}
		viewHolder.name.setText(trip.getNickname());
		if (isNull(trip.getSex())) {
			viewHolder.sex.setVisibility(View.GONE);
		} else {
			viewHolder.sex.setVisibility(View.VISIBLE);
			if ("女".equals(trip.getSex()))
				viewHolder.sex.setImageResource(R.mipmap.order_girl);
			else
				viewHolder.sex.setImageResource(R.mipmap.order_boy);
		}
		if ("1".equals(trip.getIs_first())) {
			viewHolder.first.setVisibility(View.VISIBLE);
			viewHolder.count.setVisibility(View.GONE);
		} else {
			viewHolder.first.setVisibility(View.GONE);
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.count.setText("用车次数 " + trip.getTakecount());
		}
		if ("2".equals(trip.getKeytype())) {
			viewHolder.force.setVisibility(View.VISIBLE);
		} else {
			viewHolder.force.setVisibility(View.GONE);
		}
		viewHolder.start.setText(trip.getStartaddress());
		viewHolder.end.setText(trip.getEndaddress());
		// Type "2" rows show receiver, sender and goods views and hide passenger count and extras.
		// Every other type does the reverse, with the help-call line shown only when is_helpcall
		// is "1".
		if ("2".equals(trip.getType())) {
			viewHolder.v_help.setVisibility(View.GONE);
			viewHolder.v_receiver.setVisibility(View.VISIBLE);
			viewHolder.tv_receiver.setText(trip.getReceivename() + ": "
					+ trip.getReceivemobile());
			if (isNull(trip.getSendername())
					|| isNull(trip.getSendermobile())) {
				viewHolder.v_send.setVisibility(View.GONE);
			} else {
				viewHolder.v_send.setVisibility(View.VISIBLE);
				viewHolder.tv_send.setText(trip.getSendername() + ": "
						+ trip.getSendermobile());
			}
			viewHolder.number.setVisibility(View.GONE);
			viewHolder.unusual.setVisibility(View.GONE);
			viewHolder.goods_type.setVisibility(View.VISIBLE);
			viewHolder.goods_type.setText(trip.getGoodstypename());
			String goodsname = trip.getGoodsname();
			if (isNull(goodsname)) {
				viewHolder.goods_name.setVisibility(View.GONE);
			} else {
				viewHolder.goods_name.setVisibility(View.VISIBLE);
				// Names longer than 8 characters are cut and marked: "abcdefghij" shows as
				// "(abcdefgh...)", while "abc" shows as "(abc)".
				if (goodsname.length() > 8) {
					goodsname = goodsname.substring(0, 8);
					viewHolder.goods_name.setText("(" + goodsname + "...)");
				} else {
					viewHolder.goods_name.setText("(" + goodsname + ")");
				}
			}
		} else {
			if ("1".equals(trip.getIs_helpcall())) {
				viewHolder.v_help.setVisibility(View.VISIBLE);
				viewHolder.tv_help.setText(trip.getHelpcallname() + ": "
						+ trip.getHelpcallmobile());
			} else {
				viewHolder.v_help.setVisibility(View.GONE);
			}
			viewHolder.v_receiver.setVisibility(View.GONE);
			viewHolder.v_send.setVisibility(View.GONE);
			if ("1".equals(trip.getCarpoolflag())) {
				viewHolder.number.setVisibility(View.VISIBLE);
				viewHolder.number.setText("乘车人数 " + trip.getNumbers());
			} else {
				viewHolder.number.setVisibility(View.GONE);
			}
			// Each extra is added with a leading separator, and the separator in front of the
			// first is removed below. For example, is_gravida_carry "1" and childcount "2" build
			// "、孕妇、儿童2", which is shown as "(孕妇、儿童2)". A childcount that is not an integer makes
			// Integer.valueOf throw NumberFormatException.
			String unusual = "";
			if ("1".equals(trip.getIs_gravida_carry()))
				unusual += "、孕妇";
			int childcount = isNull(trip.getChildcount()) ? 0 : Integer
					.valueOf(trip.getChildcount());
			if (childcount > 0)
				unusual += "、儿童" + childcount;
			if (isNull(unusual)) {
				viewHolder.unusual.setVisibility(View.GONE);
			} else {
				viewHolder.unusual.setVisibility(View.VISIBLE);
				unusual = unusual.substring(1);// 去除第一个顿号
				viewHolder.unusual.setText("(" + unusual + ")");
			}

			viewHolder.goods_type.setVisibility(View.GONE);
			viewHolder.goods_name.setVisibility(View.GONE);
		}
		viewHolder.fee.setText(trip.getDriver_fee());
		viewHolder.remark.initData(trip);
		// Statuses "1", "3", "5" and "6" each get their own button layout, and any other value
		// falls into the cancelled layout. A null status throws NullPointerException at the string
		// switch.
		String status = trip.getStatus();
		switch (status) {
		case "1":
			viewHolder.status.setTextColor(mActivity.getResources().getColor(
					R.color.bg_green));
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.right.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			viewHolder.add.setVisibility(View.GONE);
			viewHolder.arrow.setVisibility(View.VISIBLE);
			// In status 1, parcel rows use the separate call button and hide left, while passenger
			// rows use left for calling and hide call.
			if ("2".equals(trip.getType())) {
				viewHolder.status.setText("未收件");
				viewHolder.call.setVisibility(View.VISIBLE);
				viewHolder.call.setText("联系寄件人");
				viewHolder.left.setVisibility(View.GONE);
				viewHolder.right.setText("接到物件");
				viewHolder.right
						.setBackgroundResource(R.drawable.bg_order_goods);
			} else {
				viewHolder.status.setText("乘客未上车");
				viewHolder.call.setVisibility(View.GONE);
				viewHolder.left.setVisibility(View.VISIBLE);
				viewHolder.left.setText("联系乘客");
				viewHolder.left
						.setBackgroundResource(R.drawable.bg_order_call);
				viewHolder.left.setTextColor(mActivity.getResources()
						.getColor(R.color.txt_theme));
				viewHolder.right.setText("接到乘客");
				viewHolder.right
						.setBackgroundResource(R.drawable.bg_order_btn_orange);
			}
			break;
		case "3":
			viewHolder.status.setTextColor(mActivity.getResources().getColor(
					R.color.txt_theme));
			viewHolder.left.setVisibility(View.GONE);
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.right
					.setBackgroundResource(R.drawable.bg_order_btn_orange);
			viewHolder.right.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			viewHolder.arrow.setVisibility(View.VISIBLE);
			if ("2".equals(trip.getType())) {
				viewHolder.status.setText("已收件");
				viewHolder.call.setVisibility(View.VISIBLE);
				viewHolder.call.setText("联系收件人");
				viewHolder.add.setVisibility(View.GONE);
				viewHolder.right.setText("送达物件");
			} else {
				viewHolder.status.setText("乘客已上车");
				viewHolder.call.setVisibility(View.GONE);
				viewHolder.add.setVisibility(View.VISIBLE);
				viewHolder.right.setText("送达");
			}
			break;
		case "5":
			viewHolder.status.setText("待支付");
			viewHolder.status.setTextColor(mActivity.getResources().getColor(
					R.color.bg_red));
			viewHolder.call.setVisibility(View.GONE);
			viewHolder.add.setVisibility(View.GONE);
			viewHolder.left.setVisibility(View.GONE);
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.right.setText("司机代付");
			viewHolder.right
					.setBackgroundResource(R.drawable.bg_order_btn_orange);
			viewHolder.right.setTextColor(mActivity.getResources().getColor(
					R.color.white));
			viewHolder.arrow.setVisibility(View.GONE);
			break;
		case "6":
			viewHolder.call.setVisibility(View.GONE);
			viewHolder.add.setVisibility(View.GONE);
			// A replyflag2 of "0" keeps the review button; any other value marks the trip complete
			// and hides it.
			if ("0".equals(trip.getReplyflag2())) {
				viewHolder.status.setText("待评价");
				viewHolder.status.setTextColor(mActivity.getResources()
						.getColor(R.color.txt_theme));
				viewHolder.left.setVisibility(View.VISIBLE);
				viewHolder.left.setText("去评价");
				viewHolder.left
						.setBackgroundResource(R.drawable.bg_order_btn_gray);
				viewHolder.left.setTextColor(mActivity.getResources().getColor(
						R.color.txt_gray));
			} else {
				viewHolder.status.setText("已完成");
				viewHolder.status.setTextColor(mActivity.getResources()
						.getColor(R.color.txt_blue));
				viewHolder.left.setVisibility(View.GONE);
			}
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.right.setText("删除订单");
			viewHolder.right
					.setBackgroundResource(R.drawable.bg_order_btn_gray);
			viewHolder.right.setTextColor(mActivity.getResources().getColor(
					R.color.txt_gray));
			viewHolder.arrow.setVisibility(View.GONE);
			break;
		default:
			viewHolder.status.setText("已取消");
			viewHolder.status.setTextColor(mActivity.getResources().getColor(
					R.color.txt_gray));
			viewHolder.call.setVisibility(View.GONE);
			viewHolder.add.setVisibility(View.GONE);
			viewHolder.left.setVisibility(View.GONE);
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.right.setText("删除订单");
			viewHolder.right
					.setBackgroundResource(R.drawable.bg_order_btn_gray);
			viewHolder.right.setTextColor(mActivity.getResources().getColor(
					R.color.txt_gray));
			viewHolder.arrow.setVisibility(View.GONE);
			break;
		}
		// Each button carries its row's Trip as a tag, and each handler copies it into the trip
		// field so the dialogs it opens act on this row.
		viewHolder.call.setTag(trip);
		viewHolder.call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TripAdapter.this.trip = (Trip) v.getTag();
				Trip trip = TripAdapter.this.trip;
				// Status 3 calls the receiver. Any other status calls the sender's mobile, falling
				// back to the username when the sender mobile is empty.
				if ("3".equals(trip.getStatus()))
					mActivity.callPhone(trip.getReceivemobile());
				else {
					if (isNull(trip.getSendermobile()))
						mActivity.callPhone(trip.getUsername());
					else
						mActivity.callPhone(trip.getSendermobile());
				}
			}
		});
		viewHolder.add.setTag(trip);
		viewHolder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TripAdapter.this.trip = (Trip) v.getTag();
				showPriceDialog();
			}
		});
		viewHolder.left.setTag(trip);
		viewHolder.left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TripAdapter.this.trip = (Trip) v.getTag();
				Trip trip = TripAdapter.this.trip;
				// Left is visible only for status 6 awaiting review and for status 1 passenger
				// rows. The first opens the review screen with the trip and client ids; the second
				// asks the network worker for a virtual number.
				if ("6".equals(trip.getStatus())) {
					Intent intent = new Intent(mActivity,
							ReplyAddActivity.class);
					intent.putExtra("trip_id", trip.getId());
					intent.putExtra("client_id", trip.getClient_id());
					mActivity.startActivity(intent);
				} else {
					mActivity.getNetWorker().virtualMobileGet(
							DriverApplication.getInstance().getUser_2()
									.getToken(), trip.getId());
				}
			}
		});
		viewHolder.right.setTag(trip);
		viewHolder.right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TripAdapter.this.trip = (Trip) v.getTag();
				Trip trip = TripAdapter.this.trip;
				// Statuses 1 and 3 set operate_type before any dialog opens. Parcel trips then go
				// through the photo dialog, and passenger trips get a yes/no confirmation. Status
				// 5 opens payment with the total fee. Every other status, including 6 and
				// cancelled, asks to delete.
				switch (trip.getStatus()) {
				case "1":
					operate_type = "2";
					if ("2".equals(trip.getType())) {
						type = SampleDialog.Type.GET;
						showSampleDialog();
					} else {
						showOperateDialog("确定已接到乘客?");
					}
					break;
				case "3":
					operate_type = "4";
					if ("2".equals(trip.getType())) {
						type = SampleDialog.Type.SEND;
						showSampleDialog();
					} else {
						showOperateDialog("确定已送达乘客到目的地?");
					}
					break;
				case "5":
					Intent intent = new Intent(mActivity, PayTripActivity.class);
					intent.putExtra("trip_id", trip.getId());
					intent.putExtra("fee", trip.getTotal_fee());
					mActivity.startActivity(intent);
					break;
				default:
					operate_type = "7";
					showDeleteDialog();
					break;
				}
			}
		});
		// A tap on the whole row opens the route only for the current trip in status 1 or 3; the
		// current trip in other statuses does nothing. Any non-current trip is passed to
		// toCertainLocation.
		layout.setTag(trip);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TripAdapter.this.trip = (Trip) v.getTag();
				Trip trip = TripAdapter.this.trip;
				if ("1".equals(trip.getIs_current_trip())) {
					if ("1".equals(trip.getStatus())
							|| "3".equals(trip.getStatus()))
					mActivity.toRoute(trip.getId(), 0);
				} else {
					mActivity.toCertainLocation(trip);
				}
			}
		});
	}

	public void toCamera() {
		// Does nothing until showSampleDialog has created the dialog.
		if (sampleDialog != null)
			sampleDialog.camera();
	}

	/**
	 * Reads trip, operate_type, type and sampleDialog, so it must follow a showSampleDialog call;
	 * before that, type and sampleDialog are null and this throws NullPointerException.
	 */
	public void toLoadPic() {
		Intent intent = new Intent(mActivity, GoodsPicConfirmActivity.class);
		intent.putExtra("id", trip.getId());
		intent.putExtra("operate", operate_type);
		intent.putExtra("upload", type.getIndex());
		intent.putExtra("path", sampleDialog.getCameraImage());
		mActivity.startActivity(intent);
	}

	/**
	 * The dialog is created once and reused; passing type on each show selects the upload kind for
	 * the current tap.
	 */
	private void showSampleDialog() {
		if (sampleDialog == null)
			sampleDialog = new SampleDialog(mActivity);
		sampleDialog.show(type);
	}

	/**
	 * Built once. Because the listener reads the trip field when clicked, the value applies to
	 * whichever row's add button was tapped last.
	 */
	private void showPriceDialog() {

		if (priceDialog == null) {
			priceDialog = new AddPriceDialog(mActivity);
			priceDialog.setButtonListener(new AddPriceDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(AddPriceDialog dialog) {
					String value = dialog.getValue();
					// An empty value, one that is not a number, or one that is not above zero,
					// leaves the dialog open and sends nothing.
					try {
						// The comparison is negated so that NaN is also rejected: "NaN" parses
						// without error, but NaN > 0 is false. A value like "12.5" passes and is
						// sent as typed.
						if (isNull(value) || !(Float.parseFloat(value) > 0))
							return;
					} catch (NumberFormatException e) {
						return;
					}
					// The dialog closes before the request is sent, so a slow or failed request
					// does not keep it on screen.
					dialog.cancel();
					mActivity.getNetWorker().tripOperate(
							DriverApplication.getInstance().getUser_2()
									.getToken(), "4", trip.getId(), value);
				}

				@Override
				public void onLeftButtonClick(AddPriceDialog dialog) {
					dialog.cancel();
				}
			});
		}
		priceDialog.show();
	}

	/**
	 * One dialog serves both the pickup and the drop-off prompts, so the text is reset on every
	 * show, and operate_type is read only on confirm.
	 */
	private void showOperateDialog(String text) {

		if (operateDialog == null) {
			operateDialog = new DoubleButtonDialog(mActivity);
			operateDialog
					.setButtonListener(new DoubleButtonDialog.OnButtonListener() {

						@Override
						public void onRightButtonClick(
								DoubleButtonDialog dialog) {
							dialog.cancel();
							mActivity.getNetWorker().tripOperate(
									DriverApplication.getInstance().getUser_2()
											.getToken(), operate_type,
									trip.getId(), "");
						}

						@Override
						public void onLeftButtonClick(DoubleButtonDialog dialog) {
							dialog.cancel();
						}
					});
		}
		operateDialog.setText(text);
		operateDialog.show();
	}

	private void showDeleteDialog() {

		// The warning text is set once at creation. Confirming sends operate_type, which the
		// right-button handler set to "7" just before this call.
		if (deleteDialog == null) {
			deleteDialog = new WarnDialog(mActivity);
			deleteDialog.setText("您确定要删除该订单?\n删除后将不能恢复");
			deleteDialog.setButtonListener(new WarnDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(WarnDialog dialog) {
					dialog.cancel();
					mActivity.getNetWorker().tripOperate(
							DriverApplication.getInstance().getUser_2()
									.getToken(), operate_type, trip.getId(), "");
				}
			});
		}
		deleteDialog.show();
	}

	/**
	 * Runs once per inflated row. The casts require lvitem_trip to contain these ids with matching
	 * widget types; a mismatch throws ClassCastException.
	 */
	private void findView(ViewHolder viewHolder, View v) {
		viewHolder.blank = v.findViewById(R.id.blank);
		viewHolder.time = (TextView) v.findViewById(R.id.time);
		viewHolder.yy = v.findViewById(R.id.yy);
		viewHolder.ss = v.findViewById(R.id.ss);
		viewHolder.status = (TextView) v.findViewById(R.id.status);
		viewHolder.avatar = (RoundedImageView) v.findViewById(R.id.avatar);
		viewHolder.type = (TextView) v.findViewById(R.id.type);
		viewHolder.name = (TextView) v.findViewById(R.id.name);
		viewHolder.sex = (ImageView) v.findViewById(R.id.sex);
		viewHolder.first = v.findViewById(R.id.first);
		viewHolder.count = (TextView) v.findViewById(R.id.count);
		viewHolder.force = v.findViewById(R.id.force);
		viewHolder.start = (TextView) v.findViewById(R.id.start);
		viewHolder.end = (TextView) v.findViewById(R.id.end);
		viewHolder.v_help = v.findViewById(R.id.help_v);
		viewHolder.tv_help = (TextView) v.findViewById(R.id.help_tv);
		viewHolder.v_receiver = v.findViewById(R.id.receiver_v);
		viewHolder.tv_receiver = (TextView) v.findViewById(R.id.receiver_tv);
		viewHolder.v_send = v.findViewById(R.id.send_v);
		viewHolder.tv_send = (TextView) v.findViewById(R.id.send_tv);
		viewHolder.number = (TextView) v.findViewById(R.id.number);
		viewHolder.unusual = (TextView) v.findViewById(R.id.unusual);
		viewHolder.goods_type = (TextView) v.findViewById(R.id.goods_type);
		viewHolder.goods_name = (TextView) v.findViewById(R.id.goods_name);
		viewHolder.fee = (TextView) v.findViewById(R.id.fee);
		viewHolder.call = (TextView) v.findViewById(R.id.call);
		viewHolder.left = (TextView) v.findViewById(R.id.left);
		viewHolder.right = (TextView) v.findViewById(R.id.right);
		viewHolder.remark = (RemarkView) v.findViewById(R.id.remark);
		viewHolder.add = v.findViewById(R.id.add);
		viewHolder.arrow = v.findViewById(R.id.arrow);
	}

	/**
	 * Caches the row's child views so that setData does no findViewById lookups when a row is
	 * reused.
	 */
	private class ViewHolder {
		View blank, yy, ss, first, force, v_help, v_receiver, v_send;
		TextView time, count, status, type, name, start, end, tv_help, fee, 
		tv_receiver, tv_send, number, unusual, goods_type, goods_name, left, call, right;
		RoundedImageView avatar;
		RemarkView remark;
		ImageView sex;
		View add, arrow;
	}
}
