/*
 * Binds each OrderMainPageBean to an order row and turns the row's pay button, right button, tap
 * and long-press into actions chosen by the bean's state and, for after-sale orders, its
 * return_state. onBindViewHolder fills the text, image and status, then attaches listeners that
 * read the same bean object when clicked. When a callback changes that bean (cancel, receipt,
 * return cancel), the row shows its new buttons only after notifyDataSetChanged rebinds it. Server
 * calls go through OrderFromManager with RxJava observers. Deletion passes through a YZMDialog
 * confirmation and removes the row from list only in onComplete.
 */
package com.renritor.yuzu.adapter.orderform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderAppraiseGoodsActivity;
import com.renritor.yuzu.activity.orderform.OrderAfterSaleDetailActivity;
import com.renritor.yuzu.activity.orderform.OrderAfterSaleWaybillActivity;
import com.renritor.yuzu.activity.orderform.OrderFormDeatilActivity;
import com.renritor.yuzu.activity.orderform.OrderFormTipActivity;
import com.renritor.yuzu.activity.shop.ShopConfirmOrderActivity;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.manager.orderfrom.OrderFromManager;
import com.renritor.yuzu.util.DateUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.renritor.yuzu.view.dialog.YZMDialog;

import io.reactivex.observers.DefaultObserver;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * @explain 功能、作用  订单列表Adapter
 */

public class OrderFormAdapter extends BaseRecyleAdapter<OrderMainPageBean> {
    /**
     * Cast from the constructor's Context, so the adapter has to be built with an Activity or the
     * constructor throws ClassCastException; the Activity is used for startActivityForResult and
     * isFinishing.
     */
    private Activity mContext;
    /**
     * Created lazily by showProgressBar and set back to null by hiddenProgressBar, so at most one
     * instance is held at a time.
     */
    private MProgressBar mBar;

    public OrderFormAdapter(Context context) {
        super(context);
        mContext = (Activity) context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same holder and layout; viewType is not read.
        return new OrderFromAHolder(inflater.inflate(R.layout.item_order_from, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderFromAHolder) {
            final OrderFromAHolder orderFromAHolder = (OrderFromAHolder) holder;
            // A null entry skips all binding, so the recycled holder keeps the views and listeners
            // from its previous bind.
            final OrderMainPageBean bean = list.get(position);
            if (bean != null) {
                orderFromAHolder.mItemOrderFromId.setText("订单号:" + bean.getOrder_id());
                // Treats getTime as seconds and converts it to milliseconds for DateUtils; because
                // 1000l is a long, the multiplication is done in long arithmetic.
                orderFromAHolder.mItemOrderFromTime.setText(DateUtils.formatTime(bean.getTime() * 1000l));
                orderFromAHolder.mItemOrderFromTitle.setText(bean.getName());
                orderFromAHolder.mItemOrderFromNumber.setText("数量:" + bean.getNum());
                orderFromAHolder.mItemOrderFromAttribute.setText("规格:" + bean.getStandard());
                orderFromAHolder.mItemOrderFromMoney.setText("￥" + bean.getTotal_money());
                // Shows the per-unit yumao times the quantity, e.g. yumao 5 and num 3 give
                // "+15羽毛".
                orderFromAHolder.mItemOrderFromYumao.setText("+" + (bean.getYumao() * bean.getNum()) + "羽毛");
                GlideUtil.glideOriginalImage(mContext,bean.getImageUrl(), orderFromAHolder.mItemOrderFromImage);
                // State table: 0 or 1 unpaid (pay and cancel), 2 paid (cancel), 3 awaiting receipt
                // (confirm), 4 completed (evaluate), -1 cancelled (delete), -2 cancel under
                // review. Every branch sets both buttons' visibility because holders are recycled
                // between states.
                if (bean.getState() == 0 || bean.getState() == 1) {
                    orderFromAHolder.mItemOrderFromBtPay.setVisibility(View.VISIBLE);
                    orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.VISIBLE);
                    orderFromAHolder.mItemOrderFromBtRight.setText("取消订单");
                    orderFromAHolder.mItemOrderFromStatus.setText("未付款");
                } else if (bean.getState() == 2) {
                    orderFromAHolder.mItemOrderFromBtPay.setVisibility(View.GONE);
                    orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.VISIBLE);
                    orderFromAHolder.mItemOrderFromStatus.setText("已付款");
                    orderFromAHolder.mItemOrderFromBtRight.setText("取消订单");
                } else if (bean.getState() == 3) {
                    orderFromAHolder.mItemOrderFromBtPay.setVisibility(View.GONE);
                    orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.VISIBLE);
                    orderFromAHolder.mItemOrderFromBtRight.setText("确认收货");
                    orderFromAHolder.mItemOrderFromStatus.setText("待收货");
                } else if (bean.getState() == 4) {
                    orderFromAHolder.mItemOrderFromBtPay.setVisibility(View.GONE);
                    orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.VISIBLE);
                    orderFromAHolder.mItemOrderFromBtRight.setText("去评价");
                    orderFromAHolder.mItemOrderFromStatus.setText("已完成");
                } else if (bean.getState() == -1) {//已取消
                    orderFromAHolder.mItemOrderFromBtPay.setVisibility(View.GONE);
                    orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.VISIBLE);
                    orderFromAHolder.mItemOrderFromBtRight.setText("删除订单");
                    orderFromAHolder.mItemOrderFromStatus.setText("已取消订单");
                } else if (bean.getState() == -2) {
                    orderFromAHolder.mItemOrderFromBtPay.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the button's space, so the row layout does
                    // not shift.
                    orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.INVISIBLE);
                    orderFromAHolder.mItemOrderFromBtRight.setText("");
                    orderFromAHolder.mItemOrderFromStatus.setText("取消订单审核中");
                } else {
                    orderFromAHolder.mItemOrderFromBtPay.setVisibility(View.GONE);
                    orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.VISIBLE);
                    orderFromAHolder.mItemOrderFromStatus.setText("退换货处理中");
                    if (bean.getReturn_state() == -1) {//失败
                        orderFromAHolder.mItemOrderFromStatus.setText("退款审核未通过");
                        orderFromAHolder.mItemOrderFromStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_F14141));
                        orderFromAHolder.mItemOrderFromBtRight.setText("取消退款");
                    } else if (bean.getReturn_state() == 0) {//退款中
                        orderFromAHolder.mItemOrderFromStatus.setText("退款审核中");
                        orderFromAHolder.mItemOrderFromStatus.setTextColor(ContextCompat.getColor(mContext, R.color.maintextcolor23));
                        orderFromAHolder.mItemOrderFromBtRight.setText("取消退款");
                    } else if (bean.getReturn_state() == 1) {//用户去发货
                        orderFromAHolder.mItemOrderFromStatus.setText("退款审核通过");
                        orderFromAHolder.mItemOrderFromStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        orderFromAHolder.mItemOrderFromBtRight.setText("去发货");
                    } else if (bean.getReturn_state() == 2) {
                        orderFromAHolder.mItemOrderFromStatus.setText("等待卖家收货");
                        // Return states 2 and 3 leave the shopper nothing to do, so the right
                        // button is hidden but keeps its space.
                        orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.INVISIBLE);
                    } else if (bean.getReturn_state() == 3) {
                        orderFromAHolder.mItemOrderFromBtRight.setVisibility(View.INVISIBLE);
                        // return_type 1 is shown as a completed return; every other value as a
                        // completed exchange.
                        if (bean.getReturn_type() == 1) {
                            orderFromAHolder.mItemOrderFromStatus.setText("退货成功");
                        } else {
                            orderFromAHolder.mItemOrderFromStatus.setText("换货成功");
                        }
                    }
                }
                // Acts only for states 0 and 1, opening ShopConfirmOrderActivity with the bean as
                // "info". Other states fall through without doing anything. Any exception is
                // printed and swallowed.
                orderFromAHolder.mItemOrderFromBtPay.setOnClickListener(new View.OnClickListener() {//支付按钮
                    @Override
                    public void onClick(View v) {
                        try {
                            if (bean.getState() == -1) {
                                return;//已取消
                            }
                            //待支付
                            if (bean.getState() == 0 || bean.getState() == 1) {
                                Intent intent = new Intent(mContext, ShopConfirmOrderActivity.class);
                                intent.putExtra("info", bean);
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The checks run in order and each returns, so state is tested before
                // return_state. The return_state branches are reached only for -2 and after-sale
                // states.
                orderFromAHolder.mItemOrderFromBtRight.setOnClickListener(new View.OnClickListener() {//右边按钮
                    @Override
                    public void onClick(View v) {
                        //取消订单
                        if (bean.getState() == 0 || bean.getState() == 1 || bean.getState() == 2) {
                            // In the callback, a paid order (2) moves to -2, under review, and an
                            // unpaid one (0 or 1) moves to -1, cancelled. notifyDataSetChanged
                            // then redraws the row for the new state.
                            OrderFromManager.cancelOrderFromDialog(mContext, bean.getOrder_id(), result -> {
                                if (bean.getState() == 2) {
                                    bean.setState(-2);
                                } else {
                                    bean.setState(-1);
                                }
                                notifyDataSetChanged();
                            });
                            return;
                        }
                        //确认收货
                        if (bean.getState() == 3) {
                            sureRecept(bean);
                            return;
                        }

                        //去评价
                        if (bean.getState() == 4) {
                            toEvaluate(bean);
                            return;
                        }

                        //删除订单
                        if (bean.getState() == -1) {
                            if ((bean.getState() == -1 || bean.getState() == 4) && bean.getOrder_id() != null) {
                                // Only opens the confirmation; the row leaves the list after the
                                // server delete completes.
                                deleteOrderWindow(position, bean.getOrder_id());
                            }
                            return;
                        }
                        //取消退款
                        if (bean.getReturn_state() == -1 || bean.getReturn_state() == 0) {
                            // For a refund that was rejected (-1) or is still under review (0),
                            // asks for confirmation and then cancels it by return_id.
                            new TipDialog(mContext).setTitle("确定要取消退货申请么？")
                                    .setCancelText("取消")
                                    .setOnConfirmClickListener("确认", new TipDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirmClickListener(View view) {
                                            // The progress dialog is shown before the request and
                                            // hidden in onError or onComplete. An Observable ends
                                            // with one or the other, so the dialog closes either
                                            // way.
                                            showProgressBar();
                                            OrderFromManager.returnCancel(bean.getReturn_id(), new DefaultObserver<BasicBSONObject>() {
                                                @Override
                                                public void onNext(BasicBSONObject basicBSONObject) {
                                                    // A cancelled refund puts the order back to
                                                    // completed locally, so the next bind shows 已完成 with
                                                    // the 去评价 button.
                                                    bean.setState(4);//已完成
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    if (e != null) {
                                                        ToastUtils.show(e.getMessage());
                                                    }
                                                    hiddenProgressBar();
                                                }

                                                @Override
                                                public void onComplete() {
                                                    hiddenProgressBar();
                                                }
                                            });
                                        }
                                    }).show();
                            return;
                        }

                        //去发货,
                        if (bean.getReturn_state() == 1) {
                            // The log line is written only while LogE.isLog is set.
                            if (LogE.isLog) {
                                LogE.e("wbb", "去发货");
                            }
                            Intent intent = new Intent(mContext, OrderAfterSaleWaybillActivity.class);
                            intent.putExtra("return_id", bean.getReturn_id());
                            intent.putExtra("info", bean);
                            // The result comes back to the hosting Activity's onActivityResult
                            // under request code 127; this adapter does not receive it.
                            mContext.startActivityForResult(intent, 127);
                            return;
                        }

                        if (bean.getReturn_state() == 3) {
                            bean.getReturn_type();
                        }
                    }
                });
                // Tapping a cancelled order (-1) does nothing. States 0–4 and -2 open
                // OrderFormDeatilActivity, and every other state opens
                // OrderAfterSaleDetailActivity. Both pass the bean as "info", and exceptions are
                // printed and swallowed.
                orderFromAHolder.mItemOrderFromClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (bean.getState() == -1) {
                                return;//已取消
                            }
                            Intent intent;
                            if (bean.getState() == 0 || bean.getState() == 1 || bean.getState() == 2 || bean.getState() == 3 ||
                                    bean.getState() == 4 || bean.getState() == -2) {
                                intent = new Intent(mContext, OrderFormDeatilActivity.class);
                                intent.putExtra("info", bean);
                                mContext.startActivity(intent);
                            } else {
                                intent = new Intent(mContext, OrderAfterSaleDetailActivity.class);
                                intent.putExtra("info", bean);
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //长按订单删除订单
                orderFromAHolder.mItemOrderFromClick.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Deletion is offered only for cancelled (-1) or completed (4) orders with
                        // a non-null id. Returning true in every case consumes the long press, so
                        // no tap follows it.
                        if ((bean.getState() == -1 || bean.getState() == 4) && bean.getOrder_id() != null) {
                            deleteOrderWindow(position, bean.getOrder_id());
                        }
                        return true;
                    }
                });
            }
        }
    }

    //删除订单
    private void deleteOrderWindow(final int position, final String order_id) {
        // The bind-time position is passed through unchanged to deleteOrder, which removes that
        // index.
        final YZMDialog addServerDialog = new YZMDialog(mContext);
        addServerDialog.setTitle("删除订单");
        addServerDialog.setMessage("是否删除该订单信息");
        addServerDialog.showButtonLine(false);
        addServerDialog.setConfirm("  确定  ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request starts before the dialog closes; the dialog is dismissed
                // whatever the server answers.
                deleteOrder(position, order_id);
                addServerDialog.dismiss();
            }
        });
        addServerDialog.show();
    }

    /**
     * 删除订单
     */
    private void deleteOrder(final int position, String order_id) {
        // onNext only toasts the server's message. The row is removed in onComplete, and RxJava
        // never calls that after onError, so a failed delete leaves the list unchanged.
        OrderFromManager.delOrderFromData(order_id, new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                ToastUtils.show(s);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                list.remove(position);
                // notifyItemRemoved animates the removal. notifyItemRangeChanged then rebinds
                // every remaining row so each listener captures its new position: removing index 2
                // of 5 rows moves the old rows 3 and 4 to 2 and 3.
                notifyItemRemoved(position);
                notifyItemRangeChanged(0, list.size());
            }
        });
    }

    //评价
    private void toEvaluate(OrderMainPageBean info) {
        // Opens the evaluation screen with both the order id and the whole bean.
        Intent intent = new Intent(mContext, OrderAppraiseGoodsActivity.class);
        intent.putExtra("order_id", info.getOrder_id());
        intent.putExtra("info", info);
        if (info.getCommoditys() != null) {
            // The commodity list is wrapped under the key "list" and sent as BSON-encoded bytes.
            // When getCommoditys is null the "commoditys" extra is absent.
            BasicBSONObject bson = new BasicBSONObject();
            bson.put("list", info.getCommoditys());
            intent.putExtra("commoditys", BSON.encode(bson));
        }
        mContext.startActivity(intent);
    }


    //确认收货
    private void sureRecept(final OrderMainPageBean info) {
        // Confirms receipt for the order without a progress dialog. On success it opens
        // OrderFormTipActivity with type 1. On error it only toasts, so the bean stays in state 3.
        OrderFromManager.sureReceptOrderFrom(info.getOrder_id(), new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                // The local bean is updated to completed with the receipt time in seconds
                // (milliseconds / 1000), as the order detail reads it for 成交时间. The row itself
                // is redrawn in onComplete.
                info.setState(4);
                info.setReceipt_time(System.currentTimeMillis() / 1000);
                Intent intent = new Intent(mContext, OrderFormTipActivity.class);
                intent.putExtra("info", info);
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // Rebinds after onNext has changed the bean, so the row switches to 已完成 with the
                // 去评价 button.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Looks up the item_order_from views once per inflated row; mItemOrderFromClick is the target
     * for both the tap and the long press.
     */
    private class OrderFromAHolder extends RecyclerView.ViewHolder {
        private FrameLayout mItemOrderFromClick;
        private TextView mItemOrderFromId;
        private TextView mItemOrderFromTime;
        private FrameLayout mFrameLayout;
        private ImageView mItemOrderFromImage;
        private TextView mItemOrderFromTitle;
        private TextView mItemOrderFromAttribute;
        private TextView mItemOrderFromMoney;
        private TextView mItemOrderFromYumao;
        private TextView mItemOrderFromNumber;
        private TextView mItemOrderFromBtPay;
        private TextView mItemOrderFromBtRight;
        private TextView mItemOrderFromStatus;

        public OrderFromAHolder(View v) {
            super(v);
            mItemOrderFromClick = (FrameLayout) v.findViewById(R.id.item_order_from_click);
            mItemOrderFromId = (TextView) v.findViewById(R.id.item_order_from_id);
            mItemOrderFromTime = (TextView) v.findViewById(R.id.item_order_from_time);
            mFrameLayout = (FrameLayout) v.findViewById(R.id.frameLayout);
            mItemOrderFromImage = (ImageView) v.findViewById(R.id.item_order_from_image);
            mItemOrderFromTitle = (TextView) v.findViewById(R.id.item_order_from_title);
            mItemOrderFromAttribute = (TextView) v.findViewById(R.id.item_order_from_attribute);
            mItemOrderFromMoney = (TextView) v.findViewById(R.id.item_order_from_money);
            mItemOrderFromYumao = (TextView) v.findViewById(R.id.item_order_from_yumao);
            mItemOrderFromNumber = (TextView) v.findViewById(R.id.item_order_from_number);
            mItemOrderFromBtPay = (TextView) v.findViewById(R.id.item_order_from_bt_pay);
            mItemOrderFromBtRight = (TextView) v.findViewById(R.id.item_order_from_bt_right);
            mItemOrderFromStatus = (TextView) v.findViewById(R.id.item_order_from_status);


        }
    }

    /**
     * Resets the loading message on every call. The dialog is shown only while the Activity is not
     * finishing and the dialog is not already showing, so repeated calls do not stack dialogs.
     */
    public void showProgressBar() {
        if (mBar == null) {
            mBar = new MProgressBar(mContext);
        }
        mBar.setMessage(ResourceUtil.getString(mContext, R.string.loading));
        if (!mContext.isFinishing() && !mBar.isShowing()) {
            mBar.show();
        }
    }

    /**
     * Dismisses the dialog and drops it, so the next showProgressBar builds a fresh one; calling
     * this while nothing is shown does nothing.
     */
    public void hiddenProgressBar() {
        if (mBar != null) {
            mBar.dismiss();
            mBar = null;
        }
    }
}
