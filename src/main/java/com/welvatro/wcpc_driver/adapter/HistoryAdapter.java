/*
 * Renders a driver's trip list: getView reuses each row through a ViewHolder, and setData fills it
 * from one Trip, choosing a goods layout when getType() is "2" and a passenger layout otherwise.
 * setData also picks the status text and buttons from getStatus(). Each click handler first reads
 * its Trip from the clicked view's tag into the shared trip field, often setting operate_type and
 * upload_type as well. The lazily built dialogs, and the public hooks toCamera and toLoadPic, read
 * those fields later, so a click must always come before a confirm or an upload. All network
 * actions go through the host activity's network worker with the user token from
 * DriverApplication.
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
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.activity.GoodsPicConfirmActivity;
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

/**
 * 历史订单Adapter
 */
public class HistoryAdapter extends XtomAdapter {
    /**
     * The constructor casts the context to this type, so it must be a BaseActivity or construction
     * throws ClassCastException. It supplies inflation, resources, callPhone, the network worker
     * and activity starts.
     */
    private BaseActivity mActivity;
    /**
     * Avatar display options built once, with default_user as the fallback image.
     */
    private DisplayImageOptions options;

    /**
     * When this is 1, contact lines show name plus phone number, the arrow shows for statuses 1
     * and 3, and a row click can send the map broadcast; any other value turns these off.
     */
    private int type; // 订单列表类型
    /**
     * Held by reference and read by getCount and getView on each call, so it must be non-null, and
     * changes the caller makes show up on the next redraw.
     */
    private ArrayList<Trip> trips;

    /**
     * Each dialog is created on first use and then reused; its listener reads the shared fields
     * when the button is pressed, not when the dialog was built.
     */
    private DoubleButtonDialog operateDialog;
    private WarnDialog deleteDialog;
    private AddPriceDialog priceDialog;
    private SampleDialog sampleDialog;

    /**
     * The trip whose button or row was clicked last; every dialog confirm and toLoadPic act on
     * this one.
     */
    private Trip trip;
    /**
     * Set to GET or SEND only when a goods trip's right button is pressed with status 1 or 3;
     * toLoadPic reads it.
     */
    private SampleDialog.Type upload_type;
    /**
     * Operation code chosen in the right-button handler ("2", "4" or "7") and sent by the operate
     * and delete dialogs and by toLoadPic.
     */
    private String operate_type;

    /**
     * 实例化订单适配器
     *
     * @param context
     */
    public HistoryAdapter(Context context, int type, ArrayList<Trip> trips) {
        super(context);
        this.mActivity = (BaseActivity) context;
        this.type = type;
        this.trips = trips;
        options = BaseUtil.getInstance(context).getDisplayImageOptions(R.mipmap.default_user, true);
    }

    @Override
    public int getCount() {
        // Row count follows the backing list exactly; a null list would throw here.
        return trips.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so row data is reached only through trips by position or through the Trip
        // stored in a view's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles convertView when the list passes one back; a new row is inflated and its views
        // looked up only once.
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root parameters are not applied against
            // the list.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.lvitem_history, null);
            holder = new ViewHolder();
            findView(holder, convertView);
            // The holder is stored under the TAG_VIEWHOLDER key because setData puts the Trip into
            // the same view's plain tag; the keyed slot keeps the two from overwriting each other.
            convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        }

        // A recycled row still shows its previous trip's state, so setData must set the visibility
        // of every conditional view on each call.
        setData(holder, trips.get(position), convertView);
        return convertView;
    }

    private void setData(ViewHolder holder, Trip trip, View convertView) {
        // Both dates are compared as yyyy-MM-dd strings; a trip starting on the current day shows
        // "今天 08:30", any other day shows its full date, for example "2024-03-01 08:30".
        String today = XtomTimeUtil.getCurrentTime("yyyy-MM-dd");
        String date = XtomTimeUtil.TransTime(trip.getBegintime(), "yyyy-MM-dd");
        String time = XtomTimeUtil.TransTime(trip.getBegintime(), "HH:mm");
        date = date.equals(today) ? "今天" : date;
        holder.time.setText(date + " " + time);
        // A time type of "2" shows the ss marker; every other value, including null, shows yy.
        if ("2".equals(trip.getTimetype())) {
            holder.ss.setVisibility(View.VISIBLE);
            holder.yy.setVisibility(View.GONE);
        } else {
            holder.ss.setVisibility(View.GONE);
            holder.yy.setVisibility(View.VISIBLE);
        }
        // Radius reapplied on each bind, since a recycled view may come from any position.
        holder.avatar.setCornerRadius(100);
        ImageLoader.getInstance().displayImage(trip.getAvatar(), holder.avatar, options);
        // A carpool flag of "1" labels the trip 拼车 (carpool) with the piece icon; any other value
        // labels it 包车 (charter).
        if ("1".equals(trip.getCarpoolflag())) {
            holder.type.setText("拼车");
            holder.type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.order_piece, 0, 0, 0);
        } else {
            holder.type.setText("包车");
            holder.type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.order_charter, 0, 0, 0);
        }
        holder.name.setText(trip.getNickname());
        // An empty sex hides the icon; "女" shows the girl icon and any other non-empty value shows
        // the boy icon.
        if (isNull(trip.getSex())) {
            holder.sex.setVisibility(View.GONE);
        } else {
            holder.sex.setVisibility(View.VISIBLE);
            if ("女".equals(trip.getSex())) {
                holder.sex.setImageResource(R.mipmap.order_girl);
            } else {
                holder.sex.setImageResource(R.mipmap.order_boy);
            }
        }
        // A first-ride flag of "1" swaps the ride-count text for the first badge.
        if ("1".equals(trip.getIs_first())) {
            holder.first.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.GONE);
        } else {
            holder.first.setVisibility(View.GONE);
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText("用车次数 " + trip.getTakecount());
        }
        if ("2".equals(trip.getKeytype())) {
            holder.force.setVisibility(View.VISIBLE);
        } else {
            holder.force.setVisibility(View.GONE);
        }
        holder.start.setText(trip.getStartaddress());
        holder.end.setText(trip.getEndaddress());
        // Goods trip: helper row hidden, receiver row shown; phone numbers are appended only in
        // list type 1.
        if ("2".equals(trip.getType())) {
            holder.v_help.setVisibility(View.GONE);
            holder.v_receiver.setVisibility(View.VISIBLE);
            if (type == 1) {
                holder.tv_receiver.setText(trip.getReceivename() + ": " + trip.getReceivemobile());
            } else {
                holder.tv_receiver.setText(trip.getReceivename());
            }
            // The sender row needs both a name and a mobile; if either is empty it stays hidden.
            if (isNull(trip.getSendername()) || isNull(trip.getSendermobile())) {
                holder.v_send.setVisibility(View.GONE);
            } else {
                holder.v_send.setVisibility(View.VISIBLE);
                if (type == 1) {
                    holder.tv_send.setText(trip.getSendername() + ": " + trip.getSendermobile());
                } else {
                    holder.tv_send.setText(trip.getSendername());
                }
            }
            // The passenger count and unusual-passenger note do not apply to goods and are hidden.
            holder.number.setVisibility(View.GONE);
            holder.unusual.setVisibility(View.GONE);
            holder.goods_type.setVisibility(View.VISIBLE);
            holder.goods_type.setText(trip.getGoodstypename());
            String name = trip.getGoodsname();
            if (isNull(name)) {
                holder.goods_name.setVisibility(View.GONE);
            } else {
                holder.goods_name.setVisibility(View.VISIBLE);
                // Names longer than 8 characters are cut, for example a 10-character "ABCDEFGHIJ"
                // becomes "(ABCDEFGH...)", while "Box" becomes "(Box)".
                if (name.length() > 8) {
                    holder.goods_name.setText("(" + name.substring(0, 8) + "...)");
                } else {
                    holder.goods_name.setText("(" + name + ")");
                }
            }
        } else {
            // Passenger trip: the helper row shows only when is_helpcall is "1", and the goods
            // rows are hidden.
            if ("1".equals(trip.getIs_helpcall())) {
                holder.v_help.setVisibility(View.VISIBLE);
                if (type == 1) {
                    holder.tv_help.setText(trip.getHelpcallname() + ": " + trip.getHelpcallmobile());
                } else {
                    holder.tv_help.setText(trip.getHelpcallname());
                }
            } else {
                holder.v_help.setVisibility(View.GONE);
            }
            holder.v_receiver.setVisibility(View.GONE);
            holder.v_send.setVisibility(View.GONE);
            // The passenger count is shown only for carpool trips.
            if ("1".equals(trip.getCarpoolflag())) {
                holder.number.setVisibility(View.VISIBLE);
                holder.number.setText("乘车人数 " + trip.getNumbers());
            } else {
                holder.number.setVisibility(View.GONE);
            }
            // Each tag is prefixed with "、", and substring(1) later drops the first one; a
            // pregnant rider plus childcount "2" builds "、孕妇、儿童2" and displays "(孕妇、儿童2)".
            int children = 0;
            String unusual = "";
            if ("1".equals(trip.getIs_gravida_carry())) {
                unusual += "、孕妇";
            }
            if (!isNull(trip.getChildcount()))
                children = Integer.valueOf(trip.getChildcount());
            if (children > 0) {
                unusual += "、儿童" + children;
            }
            if (isNull(unusual)) {
                holder.unusual.setVisibility(View.GONE);
            } else {
                holder.unusual.setVisibility(View.VISIBLE);
                holder.unusual.setText("(" + unusual.substring(1) + ")");
            }
            holder.goods_type.setVisibility(View.GONE);
            holder.goods_name.setVisibility(View.GONE);
        }
        // Shows the driver fee string as received; the pay button below sends total_fee instead.
        holder.fee.setText(trip.getDriver_fee());
        holder.remark.initData(trip);
        // Switching on a String throws NullPointerException when the status is null; every status
        // other than 1, 3, 5 and 6 takes the cancelled layout with a delete button.
        switch (trip.getStatus()) {
            case "1": // 未上下车
                // Status 1: goods trips get the call button and a right button to confirm pickup;
                // passenger trips get the left contact button and a right button to confirm
                // boarding.
                holder.status.setTextColor(mActivity.getResources().getColor(R.color.bg_green));
                holder.right.setVisibility(View.VISIBLE);
                holder.right.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.add.setVisibility(View.GONE);
                if ("2".equals(trip.getType())) { // 运送物件
                    holder.status.setText("未收件");
                    holder.call.setVisibility(View.VISIBLE);
                    holder.call.setText("联系寄件人");
                    holder.left.setVisibility(View.GONE);
                    holder.right.setText("接到物件");
                    holder.right.setBackgroundResource(R.drawable.bg_order_goods);
                } else {
                    holder.status.setText("乘客未上车");
                    holder.call.setVisibility(View.GONE);
                    holder.left.setVisibility(View.VISIBLE);
                    holder.left.setText("联系乘客");
                    holder.left.setBackgroundResource(R.drawable.bg_order_call);
                    holder.left.setTextColor(mActivity.getResources().getColor(R.color.txt_theme));
                    holder.right.setText("接到乘客");
                    holder.right.setBackgroundResource(R.drawable.bg_order_btn_orange);
                }
                if (type == 1) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.GONE);
                }
                break;
            case "3": // 乘客已上车
                // Status 3: goods trips offer contacting the receiver; passenger trips offer the
                // add-price button; both get a right button to confirm delivery.
                holder.status.setTextColor(mActivity.getResources().getColor(R.color.txt_theme));
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
                holder.right.setBackgroundResource(R.drawable.bg_order_btn_orange);
                holder.right.setTextColor(mActivity.getResources().getColor(R.color.white));
                if ("2".equals(trip.getType())) { // 运送物件
                    holder.status.setText("已收件");
                    holder.call.setVisibility(View.VISIBLE);
                    holder.call.setText("联系收件人");
                    holder.add.setVisibility(View.GONE);
                    holder.right.setText("送达物件");
                } else {
                    holder.status.setText("乘客已上车");
                    holder.call.setVisibility(View.GONE);
                    holder.add.setVisibility(View.VISIBLE);
                    holder.right.setText("送达");
                }
                if (type == 1) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.GONE);
                }
                break;
            case "5": // 待支付
                // Status 5: only the right button shows, and it opens the payment screen.
                holder.status.setText("待支付");
                holder.status.setTextColor(mActivity.getResources().getColor(R.color.bg_red));
                holder.call.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
                holder.right.setText("司机代付");
                holder.right.setBackgroundResource(R.drawable.bg_order_btn_orange);
                holder.right.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.arrow.setVisibility(View.GONE);
                break;
            case "6": // 已完成
                // 未评价
                if ("0".equals(trip.getReplyflag2())) {
                    holder.status.setText("待评价");
                    holder.status.setTextColor(mActivity.getResources().getColor(R.color.txt_theme));
                    holder.left.setVisibility(View.VISIBLE);
                    holder.left.setText("去评价");
                    holder.left.setBackgroundResource(R.drawable.bg_order_btn_gray);
                    holder.left.setTextColor(mActivity.getResources().getColor(R.color.txt_gray));
                } else {
                    holder.status.setText("已完成");
                    holder.status.setTextColor(mActivity.getResources().getColor(R.color.txt_blue));
                    holder.left.setVisibility(View.GONE);
                }
                holder.call.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
                holder.right.setText("删除订单");
                holder.right.setBackgroundResource(R.drawable.bg_order_btn_gray);
                holder.right.setTextColor(mActivity.getResources().getColor(R.color.txt_gray));
                holder.arrow.setVisibility(View.GONE);
                break;
            default: // 已取消
                holder.status.setText("已取消");
                holder.status.setTextColor(mActivity.getResources().getColor(R.color.txt_gray));
                holder.call.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
                holder.right.setText("删除订单");
                holder.right.setBackgroundResource(R.drawable.bg_order_btn_gray);
                holder.right.setTextColor(mActivity.getResources().getColor(R.color.txt_gray));
                holder.arrow.setVisibility(View.GONE);
                break;
        }

        // Each button carries its row's Trip as a tag, reset on every bind, so a recycled row
        // always acts on the trip it currently shows.
        holder.call.setTag(trip);
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAdapter.this.trip = (Trip) v.getTag();
                // The call button shows only for goods trips in status 1 or 3: status 3 dials the
                // receiver, status 1 dials the sender's mobile, or the username when no sender
                // mobile is set.
                if ("3".equals(HistoryAdapter.this.trip.getStatus())) {
                    mActivity.callPhone(HistoryAdapter.this.trip.getReceivemobile());
                } else {
                    if (isNull(HistoryAdapter.this.trip.getSendermobile())) {
                        mActivity.callPhone(HistoryAdapter.this.trip.getUsername());
                    } else {
                        mActivity.callPhone(HistoryAdapter.this.trip.getSendermobile());
                    }
                }
            }
        });
        holder.add.setTag(trip);
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAdapter.this.trip = (Trip) v.getTag();
                // Opens the add-price dialog, which shows only for passenger trips in status 3.
                showPriceDialog();
            }
        });
        holder.left.setTag(trip);
        holder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAdapter.this.trip = (Trip) v.getTag();
                // A status of 6 opens the review screen with the trip and client ids; otherwise,
                // the status-1 passenger case, it only issues a virtualMobileGet request, and this
                // adapter dials nothing itself.
                if ("6".equals(HistoryAdapter.this.trip.getStatus())) { // 去评价
                    Intent reply = new Intent(mActivity, ReplyAddActivity.class);
                    reply.putExtra("trip_id", HistoryAdapter.this.trip.getId());
                    reply.putExtra("client_id", HistoryAdapter.this.trip.getClient_id());
                    mActivity.startActivity(reply);
                } else { // 呼叫乘客
                    mActivity.getNetWorker().virtualMobileGet(DriverApplication.getInstance().getUser_2().getToken(),
                            HistoryAdapter.this.trip.getId());
                }
            }
        });
        holder.right.setTag(trip);
        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryAdapter.this.trip = (Trip) v.getTag();
                // The status decides the action: 1 sets code "2" and 3 sets code "4", each going
                // to a photo dialog for goods or a confirm dialog for passengers; 5 opens payment
                // with total_fee; anything else sets code "7" and asks to delete.
                switch (HistoryAdapter.this.trip.getStatus()) {
                    case "1": // 未上下车
                        operate_type = "2";
                        if ("2".equals(HistoryAdapter.this.trip.getType())) { // 运送物件
                            upload_type = SampleDialog.Type.GET;
                            showSampleDialog();
                        } else {
                            showOperateDialog("确定已接到乘客?");
                        }
                        break;
                    case "3": // 乘客已上车
                        operate_type = "4";
                        if ("2".equals(HistoryAdapter.this.trip.getType())) { // 运送物件
                            upload_type = SampleDialog.Type.SEND;
                            showSampleDialog();
                        } else {
                            showOperateDialog("确定已送达乘客到目的地?");
                        }
                        break;
                    case "5": // 待支付
                        Intent intent = new Intent(mActivity, PayTripActivity.class);
                        intent.putExtra("trip_id", HistoryAdapter.this.trip.getId());
                        intent.putExtra("fee", HistoryAdapter.this.trip.getTotal_fee());
                        mActivity.startActivity(intent);
                        break;
                    default: // 已完成/已取消
                        operate_type = "7";
                        showDeleteDialog();
                        break;
                }
            }
        });
        // The row's plain tag holds the Trip; the ViewHolder lives under its own key, so it is not
        // lost.
        convertView.setTag(trip);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                HistoryAdapter.this.trip = (Trip) clicked.getTag();
                // The broadcast goes out only in list type 1, for the trip flagged current, and
                // only while its status is 1 or 3.
                if (type == 1) {
                    if ("1".equals(HistoryAdapter.this.trip.getIs_current_trip())
                            && ("1".equals(HistoryAdapter.this.trip.getStatus())
                            || "3".equals(HistoryAdapter.this.trip.getStatus()))) {
                        // The action string "xjc.driver.map.begin" and the "id" extra must match
                        // whatever receiver registers for them.
                        Intent started = new Intent("xjc.driver.map.begin");
                        started.putExtra("id", HistoryAdapter.this.trip.getId());
                        mActivity.sendBroadcast(started);
                    }
                }
            }
        });
    }

    /**
     * Has no effect until showSampleDialog has created the dialog at least once.
     */
    public void toCamera() {
        if (sampleDialog != null)
            sampleDialog.camera();
    }

    /**
     * Expects an earlier right-button click on a goods trip in status 1 or 3, so that trip,
     * upload_type and sampleDialog are set; called before that, it throws NullPointerException.
     */
    public void toLoadPic() {
        Intent goods = new Intent(mActivity, GoodsPicConfirmActivity.class);
        goods.putExtra("id", trip.getId());
        goods.putExtra("operate", operate_type);
        goods.putExtra("upload", upload_type.getIndex());
        goods.putExtra("path", sampleDialog.getCameraImage());
        mActivity.startActivity(goods);
    }

    /**
     * The dialog is built once and shown again with whichever upload type the latest click chose.
     */
    private void showSampleDialog() {
        if (sampleDialog == null)
            sampleDialog = new SampleDialog(mActivity);
        sampleDialog.show(upload_type);
    }

    /**
     * The listener is attached only when the dialog is first built; because it reads the shared
     * trip field, each later confirm applies to the most recently clicked trip.
     */
    private void showPriceDialog() {
        if (priceDialog == null) {
            priceDialog = new AddPriceDialog(mActivity);
            priceDialog.setButtonListener(new AddPriceDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(AddPriceDialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(AddPriceDialog dialog) {
                    // The dialog stays open unless the value is non-empty and parses above zero.
                    String fee = dialog.getValue();
                    // Examples: "15.5" parses to 15.5 and is sent, while "0", "-3", "abc" or an
                    // empty value leave the dialog open.
                    float amount;
                    try {
                        amount = isNull(fee) ? 0 : Float.parseFloat(fee);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    if (amount > 0) {
                        dialog.cancel();
                        // Sends the fixed code "4" with the raw fee string, not the parsed float.
                        mActivity.getNetWorker().tripOperate(DriverApplication.getInstance().getUser_2().getToken(),
                                "4", trip.getId(), fee);
                    }
                }
            });
        }
        priceDialog.show();
    }

    /**
     * The same dialog is reused, with its text replaced on every show, so it can serve both the
     * pickup and the delivery prompts.
     */
    private void showOperateDialog(String text) {
        if (operateDialog == null) {
            operateDialog = new DoubleButtonDialog(mActivity);
            operateDialog.setButtonListener(new DoubleButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(DoubleButtonDialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(DoubleButtonDialog dialog) {
                    // Sends the operate_type set by the latest right-button click, with an empty
                    // fee.
                    dialog.cancel();
                    mActivity.getNetWorker().tripOperate(DriverApplication.getInstance().getUser_2().getToken(),
                            operate_type, trip.getId(), "");
                }
            });
        }
        operateDialog.setText(text);
        operateDialog.show();
    }

    private void showDeleteDialog() {
        // The warning text is set once, since deletion is its only use.
        if (deleteDialog == null) {
            deleteDialog = new WarnDialog(mActivity);
            deleteDialog.setText("您确定要删除该订单?\n删除后将不能恢复");
            deleteDialog.setButtonListener(new WarnDialog.OnButtonListener() {
                @Override
                public void onRightButtonClick(WarnDialog dialog) {
                    dialog.cancel();
                    // operate_type is "7" here, set just before showDeleteDialog in the default
                    // branch of the right-button handler.
                    mActivity.getNetWorker().tripOperate(DriverApplication.getInstance().getUser_2().getToken(),
                            operate_type, trip.getId(), "");

                }
            });
        }
        deleteDialog.show();
    }

    /**
     * The row layout must contain every id below with a compatible view type, or the casts throw
     * ClassCastException when a row is first inflated.
     */
    private void findView(ViewHolder holder, View convertView) {
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.yy = convertView.findViewById(R.id.yy);
        holder.ss = convertView.findViewById(R.id.ss);
        holder.status = (TextView) convertView.findViewById(R.id.status);
        holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
        holder.type = (TextView) convertView.findViewById(R.id.type);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.sex = (ImageView) convertView.findViewById(R.id.sex);
        holder.first = convertView.findViewById(R.id.first);
        holder.count = (TextView) convertView.findViewById(R.id.count);
        holder.force = convertView.findViewById(R.id.force);
        holder.start = (TextView) convertView.findViewById(R.id.start);
        holder.end = (TextView) convertView.findViewById(R.id.end);
        holder.v_help = convertView.findViewById(R.id.help_v);
        holder.tv_help = (TextView) convertView.findViewById(R.id.help_tv);
        holder.v_receiver = convertView.findViewById(R.id.receiver_v);
        holder.tv_receiver = (TextView) convertView.findViewById(R.id.receiver_tv);
        holder.v_send = convertView.findViewById(R.id.send_v);
        holder.tv_send = (TextView) convertView.findViewById(R.id.send_tv);
        holder.number = (TextView) convertView.findViewById(R.id.number);
        holder.unusual = (TextView) convertView.findViewById(R.id.unusual);
        holder.goods_type = (TextView) convertView.findViewById(R.id.goods_type);
        holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
        holder.fee = (TextView) convertView.findViewById(R.id.fee);
        holder.call = (TextView) convertView.findViewById(R.id.call);
        holder.left = (TextView) convertView.findViewById(R.id.left);
        holder.right = (TextView) convertView.findViewById(R.id.right);
        holder.remark = (RemarkView) convertView.findViewById(R.id.remark);
        holder.add = convertView.findViewById(R.id.add);
        holder.arrow = convertView.findViewById(R.id.arrow);
    }

    /**
     * Caches one row's views so recycled rows skip findViewById; fields typed View are only shown
     * or hidden.
     */
    private class ViewHolder {
        TextView time;
        View yy;
        View ss;
        TextView status;
        RoundedImageView avatar;
        TextView type;
        TextView name;
        ImageView sex;
        View first;
        TextView count;
        View force;
        TextView start;
        TextView end;
        View v_help;
        TextView tv_help;
        View v_receiver;
        TextView tv_receiver;
        View v_send;
        TextView tv_send;
        TextView number;
        TextView unusual;
        TextView goods_type;
        TextView goods_name;
        TextView fee;
        TextView call;
        TextView left;
        TextView right;
        RemarkView remark;
        View add;
        View arrow;
    }

}
