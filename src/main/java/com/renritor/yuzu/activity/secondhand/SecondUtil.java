/*
 * Runs the order and return actions of the second-hand trade screens and opens the screens that
 * belong to them. Most request helpers share one pattern: show the activity's progress bar, make a
 * blocking DataBaseHelper call inside a ThreadUtils.newThreadExe Runnable, hide the bar, treat an
 * "ok" value above zero as success, and otherwise toast the server's "error" string. Several
 * public methods only put a YZMDialog in front of a private request method, so the request runs
 * only after the user confirms. Results go back through RequestSuccessful, and login and binding
 * checks read the shared Constants.userInfo. The class also fetches courier tracking data into a
 * ProcessListView.
 */
package com.renritor.yuzu.activity.secondhand;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.EditTextActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.ProcessListView;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONArray;
import org.json.JSONObject;

public class SecondUtil {

    private static BasicBSONObject mObject;

    /**
     * Callback for a finished request. Every call in this class passes requestCode 1, and only the
     * two number lookups pass an extra argument. It is invoked from inside the worker Runnable,
     * not posted to the UI thread, so an implementation must move any view changes there itself.
     */
    public interface RequestSuccessful {
        public void onSuccessful(int requestCode, Object... args);
    }

    /**
     * Shows a two-button confirmation dialog. Cancel only dismisses it and leaves any progress bar
     * showing. Confirm dismisses it, runs the listener, then hides the progress bar.
     */
    public static void showDialog(final BaseActivity activity, final String content, final String title, final View.OnClickListener confirmClickListener) {
        // Does nothing for a null or finishing activity, so a late worker callback cannot show a
        // dialog for a screen that is closing.
        if (activity != null && activity.isFinishing() != true) {
            // Posting to the UI thread lets this be called from worker Runnables as well as from
            // click handlers.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final YZMDialog dialog = new YZMDialog(activity);
                    dialog.setTitle(title);

                    dialog.setCancel("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The content is joined into HTML without escaping, so any markup inside it is
                    // rendered. The whole message is shown in the grey colour given here.
                    dialog.setMessage(Html.fromHtml("<font color='#666666'>" + content + "</font>"));
                    dialog.setConfirm("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (confirmClickListener != null) {
                                confirmClickListener.onClick(v);
                            }
                            // This runs after the listener returns. A progress bar that the
                            // listener shows synchronously is therefore hidden again at this
                            // point, while a bar shown later by a background Runnable is not
                            // affected.
                            activity.hiddenProgressBar();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Works like showDialog, with two differences: the confirm label comes from button_text, and
     * cancel also hides the progress bar.
     */
    public static void showCustomButtonDialog(final BaseActivity activity, final String content, final String title, final String button_text, final View.OnClickListener confirmClickListener) {
        if (activity != null && activity.isFinishing() != true) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final YZMDialog dialog = new YZMDialog(activity);
                    dialog.setTitle(title);

                    dialog.setCancel("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (activity != null) {
                                activity.hiddenProgressBar();
                            }
                        }
                    });
                    dialog.setMessage(Html.fromHtml("<font color='#666666'>" + content + "</font>"));
                    dialog.setConfirm(button_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (confirmClickListener != null) {
                                confirmClickListener.onClick(v);
                            }
                            activity.hiddenProgressBar();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * 取消订单
     *
     * @param order_id
     * @param requestSuccessful
     */
    public static void cancelOrder(final BaseActivity activity, final String order_id, final RequestSuccessful requestSuccessful) {
        // The bar is shown on the caller's thread before the request starts. It is hidden on the
        // worker whether the request succeeds or fails.
        activity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Blocking server call. A non-null result is assumed here, since toString and
                // getInt are called on it directly.
                BasicBSONObject info = DataBaseHelper.cancalOrder(order_id);
                activity.hiddenProgressBar();
                MLog.i("bas_info", info.toString());
                // Example: {"ok":1} calls onSuccessful(1) with no args. {"ok":0,"error":"..."}
                // shows that error text instead.
                if (info.getInt("ok") > 0) {
                    requestSuccessful.onSuccessful(1);
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }
            }
        });
    }

    public static void reminderDelivery(final BaseActivity activity, final String order_id) {
        activity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject info = DataBaseHelper.reminderDelivery(order_id);
                activity.hiddenProgressBar();
                MLog.i("bas_info", info.toString());
                // Both branches toast the "error" field, so the server's message is shown whatever
                // the outcome.
                if (info.getInt("ok") > 0) {
                    ToastUtil.show(activity, info.getString("error"));
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 删除订单
     *
     * @param order_id
     * @param sell
     * @param requestSuccessful
     */
    public static void deleteOrder(final BaseActivity activity, final String order_id, final int sell, final RequestSuccessful requestSuccessful) {
        activity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // sell is passed through unchanged. This overload takes an int and deletes an
                // order directly, while the three-argument deleteOrder further down asks for
                // confirmation and deletes a return.
                BasicBSONObject info = DataBaseHelper.deleteOrder(order_id, sell);
                activity.hiddenProgressBar();
                MLog.i("bas_info", info.toString());
                if (info.getInt("ok") > 0) {
                    requestSuccessful.onSuccessful(1);
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 确认收货
     *
     * @param order_id
     * @param requestSuccessful
     */
    public static void sureReceipt(final BaseActivity activity, final String order_id, final RequestSuccessful requestSuccessful) {
        activity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject info = DataBaseHelper.sureReceipt(order_id);
                activity.hiddenProgressBar();
                MLog.i("bas_info", info.toString());
                if (info.getInt("ok") > 0) {
                    requestSuccessful.onSuccessful(1);
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 是否删除退货单
     *
     * @param return_id
     * @param requestSuccessful
     */
    public static void deleteReturnReceipt(final BaseActivity activity, final String return_id, final RequestSuccessful requestSuccessful) {
        activity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Reached without a prompt from here, or after confirmation through the
                // three-argument deleteOrder overload.
                BasicBSONObject info = DataBaseHelper.delReturnOrder(return_id);
                activity.hiddenProgressBar();
                MLog.i("bas_info", info.toString());
                if (info.getInt("ok") > 0) {
                    requestSuccessful.onSuccessful(1);
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 同意退货申请/拒绝退货申请
     *
     * @param return_id
     * @param agree
     * @param relpy     回复
     */
    public static void returnDispose(final BaseActivity activity, final int agree, final String return_id, final String relpy) {
        activity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // The caller's parameter order (agree before return_id) differs from the helper's
                // (return_id, agree, relpy). Keep this mapping if either signature changes.
                BasicBSONObject info = DataBaseHelper.returnDispose(return_id, agree, relpy);
                activity.hiddenProgressBar();
                MLog.i("bas_info", info.toString());
                // On success the server's "error" field is shown as the message, and then the
                // current activity is closed, so there is no callback.
                if (info.getInt("ok") > 0) {
                    ToastUtil.show(activity, info.getString("error"));
                    activity.finish();
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 官方介入
     *
     * @param return_id
     * @param relpy
     * @param side
     */
    public static void officialIntervene(final BaseActivity activity, final String return_id, final String relpy, final int side) {
        activity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // The success path matches returnDispose: toast the "error" text, then finish the
                // activity. side is passed through as given.
                BasicBSONObject info = DataBaseHelper.officialIntervene(return_id, relpy, side);
                activity.hiddenProgressBar();
                MLog.i("bas_info", info.toString());
                if (info.getInt("ok") > 0) {
                    ToastUtil.show(activity, info.getString("error"));
                    activity.finish();
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 获取最新订单号
     *
     * @param requestSuccessful
     */
    public static void returnNewNumber(final Activity activity, final long last_time, final RequestSuccessful requestSuccessful) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject info = DataBaseHelper.returnNewNumber(last_time);
                MLog.i("bas_info", info.toString());
                // The callback fires only when "ok" is above zero and "number" is non-empty. For
                // example, {"ok":1,"number":"3"} gives onSuccessful(1, "3") with args[0] = "3",
                // while {"ok":1,"number":""} does nothing and shows no toast.
                if (info.getInt("ok") > 0) {
                    String number = info.getString("number");
                    if (!TextUtils.isEmpty(number))
                        requestSuccessful.onSuccessful(1, new Object[]{number});
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }

            }
        });
    }

    /**
     * 跳转物流状态
     *
     * @param express_code
     * @param express_no
     */
    public static void gotologistics(BaseActivity activity, String express_code, String express_no, String express_name, boolean ismodify, String id, int type) {
        // Every argument is forwarded under its own parameter name. SecondLogisticsActivity reads
        // these keys, so renaming one means changing both sides.
        Intent intent = new Intent(activity, SecondLogisticsActivity.class);
        intent.putExtra("express_code", express_code);
        intent.putExtra("express_no", express_no);
        intent.putExtra("express_name", express_name);
        intent.putExtra("ismodify", ismodify);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 获取最新订单号
     *
     * @param requestSuccessful
     */
    public static void newOrderNumber(final Activity activity, final long last_time, final RequestSuccessful requestSuccessful) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Same flow and result handling as returnNewNumber, but against
                // DataBaseHelper.newOrderNumber. No progress bar is shown for either lookup.
                BasicBSONObject info = DataBaseHelper.newOrderNumber(last_time);
                MLog.i("bas_info", info.toString());
                if (info.getInt("ok") > 0) {
                    String number = info.getString("number");
                    if (!TextUtils.isEmpty(number))
                        requestSuccessful.onSuccessful(1, new Object[]{number});
                } else {
                    ToastUtil.show(activity, info.getString("error"));
                }

            }
        });
    }

    /**
     * 修改价格
     *
     * @param activity
     */
    public static void gotoModifyPrice(Activity activity) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra("title", "修改价格");
        intent.putExtra("right_title", "提交");
        // The class plus decimal flag gives a numeric keyboard that accepts digits and a decimal
        // point but no sign.
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The caller's onActivityResult must check for request code 169 to pick up the entered
        // price.
        activity.startActivityForResult(intent, 169);
    }

    public static void gotoPay(Activity activity, String orderId, String money) {
        Intent intent = new Intent(activity, SecondPayActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("money", money);
        // The result of the payment screen comes back to onActivityResult under request code 172.
        activity.startActivityForResult(intent, 172);
    }

    /**
     * 修改价格
     *
     * @param baseActivity
     * @param order_id
     * @param price_double
     */
    public static void modifiPrice(final BaseActivity baseActivity, final String order_id, final float price_double, final RequestSuccessful successful) {
        baseActivity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // The price is sent as a float, so a decimal string entered by the user has to be
                // parsed before this is called. Success is reported only through the callback,
                // with no toast.
                BasicBSONObject info = DataBaseHelper.modifiPrice(order_id, price_double);
                baseActivity.hiddenProgressBar();
                if (info.getInt("ok") > 0) {
                    successful.onSuccessful(1);
                } else {
                    ToastUtil.show(baseActivity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 取消退货申请
     *
     * @param baseActivity
     * @param return_id
     * @param successful
     */
    private static void returnCancel(final BaseActivity baseActivity, final String return_id, final RequestSuccessful successful) {
        // Private, and reached only after the prompt in returnCancelDialog.
        baseActivity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject info = DataBaseHelper.returnCancel(return_id);
                baseActivity.hiddenProgressBar();
                if (info.getInt("ok") > 0) {
                    successful.onSuccessful(1);
                } else {
                    ToastUtil.show(baseActivity, info.getString("error"));
                }
            }
        });
    }

    /**
     * 取消退货申请Dialog
     *
     * @param baseActivity
     * @param return_id
     */
    public static void returnCancelDialog(final BaseActivity baseActivity, final String return_id, final RequestSuccessful successful) {
        // The cancel request runs only on confirm. Because showDialog hides the progress bar after
        // the listener, the bar shown by returnCancel is hidden at once, before the request
        // finishes.
        SecondUtil.showDialog(baseActivity, "确定要取消退货申请么？", "系统提示", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCancel(baseActivity, return_id, successful);
            }
        });
    }

    public static void returnRemind(final BaseActivity baseActivity, final String return_id) {
        baseActivity.showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // No "ok" check: the server's "error" text is toasted whatever the outcome.
                BasicBSONObject info_bson = DataBaseHelper.returnRemind(return_id);
                baseActivity.hiddenProgressBar();
                ToastUtil.show(baseActivity, info_bson.getString("error"));
            }
        });
    }

    /**
     * 跳到官方介入
     *
     * @param return_id
     */
    public static void gotoReturnGoods(final BaseActivity activity, final String return_id) {
        //2为退货流程
        activity.runUIThread(new Runnable() {
            @Override
            public void run() {
                // The return id goes out under the "order_id" key. Together with viewType 2, this
                // is how the target screen tells this entry apart from gotoOffical, which also
                // adds "sell".
                Intent intent = new Intent();
                intent.setClass(activity, SecondOfficalReturnGoodsActivity.class);
                intent.putExtra("viewType", 2);
                intent.putExtra("order_id", return_id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Opens the same screen as gotoReturnGoods with the same viewType. The only differences are
     * the id passed and the extra "sell" value.
     */
    public static void gotoOffical(final BaseActivity activity, final String order_id, final int sell) {
        activity.runUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, SecondOfficalReturnGoodsActivity.class);
                intent.putExtra("viewType", 2);
                intent.putExtra("order_id", order_id);
                intent.putExtra("sell", sell);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 填写运单号
     *
     * @param activity
     * @param return_id
     */
    public static void gotoWaybill(final BaseActivity activity, final String return_id) {
        activity.runUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, SecondWriteWaybillActivity.class);
                intent.putExtra("id", return_id);
                // type 2 is passed with the return id under "id". gotologistics passes a
                // caller-chosen type under the same key.
                intent.putExtra("type", 2);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * 跳转会话
     *
     * @param activity
     * @param userId
     */
    public static void gotoChat(final BaseActivity activity, final String userId) {
        activity.runUIThread(new Runnable() {
            @Override
            public void run() {
                // userId is passed to the chat screen unchanged.
                Intent intent_chat = new Intent(activity, ChatActivity.class);
                intent_chat.putExtra("userId", userId);
                activity.startActivity(intent_chat);
            }
        });
    }


    /**
     * This overload has no int parameter, so it is chosen by argument count. It deletes a return
     * after confirmation, whereas the four-argument overload deletes an order directly.
     */
    public static void deleteOrder(final BaseActivity activity, final String return_id, final RequestSuccessful requestSuccessful) {
        showDialog(activity, "确定要删除退货单吗？", "系统提示", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondUtil.deleteReturnReceipt(activity, return_id, requestSuccessful);
            }
        });
    }

    public static void returnReceiptDialog(final BaseActivity activity, final String return_id, final RequestSuccessful requestSuccessful) {
        // The receipt request starts only when the user confirms the dialog.
        showDialog(activity, "你要确认收货么", "确认收货", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnReceipt(activity, return_id, requestSuccessful);
            }
        });
    }

    /**
     * 确认收货
     *
     * @param return_id
     */
    private static void returnReceipt(final BaseActivity activity, final String return_id, final RequestSuccessful requestSuccessful) {
        // Unlike the other request helpers, no progress bar is shown or hidden here.
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject info_bson = DataBaseHelper.returnReceipt(return_id);
                if (info_bson.getInt("ok") > 0) {
                    requestSuccessful.onSuccessful(1);
                } else {
                    ToastUtil.show(activity, info_bson.getString("error"));
                }
            }
        });
    }

    /**
     * 通知买家退货
     *
     * @param return_id
     */
    public static void returnRemindsend(final BaseActivity activity, final String return_id) {
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // Also shows no progress bar and toasts the "error" text without checking "ok".
                BasicBSONObject info_bson = DataBaseHelper.returnRemindsend(return_id);
                ToastUtil.show(activity, info_bson.getString("error"));
            }
        });
    }

    /**
     * 验证是否有微信账号
     *
     * @param activity
     */
    public static void validateWeChat(final BaseActivity activity) {
        // The prompt is shown unconditionally; any check of the user's WeChat binding must be made
        // by the caller first. Confirm starts WeChat OAuth.
        SecondUtil.showCustomButtonDialog(activity, "您尚未绑定微信账号，绑定后货款将打到您 的微信零钱中", "绑定微信支付", "立即绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.showProgressBar();
                }
                // gotoWeiXinLogin shows the progress bar again before starting OAuth. After this
                // listener returns, showCustomButtonDialog hides it.
                SecondUtil.gotoWeiXinLogin(activity);
            }
        });
    }

    /**
     * 支付宝是否绑定成功
     *
     * @return
     */
    public static boolean isBindAlipay(final BaseActivity baseActivity) {
        // Reads only the shared Constants.userInfo; the activity argument is not used. It is false
        // when userInfo is null, when the field is missing, or when the field holds an empty
        // string.
        return Constants.userInfo != null && Constants.userInfo.containsField("alipay") && !Constants.userInfo.getString("alipay").equals("");
    }

    /**
     * 微信登陆
     */
    private static void gotoWeiXinLogin(final BaseActivity activity) {
        activity.showProgressBar();
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        // The OAuth result goes to XUMAuthListener, which is given the activity.
        mShareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new XUMAuthListener(activity));
    }

    /**
     * 设置消息数量
     */
    public static void showTipMessage(TextView tipTextView) {
        // The badge is hidden when the user is logged out or the unread total is zero or less.
        if (Constants.IsUserLogin()) {
            int msgCount = EaseMobUtils.getUnreadMsgCountTotal();
            if (msgCount > 0) {
                tipTextView.setVisibility(View.VISIBLE);
                // The count is turned into a String so that TextView.setText(CharSequence) is
                // used. setText(int) would treat the number as a resource id.
                tipTextView.setText(msgCount + "");
            } else {
                tipTextView.setVisibility(View.GONE);
            }
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取快递信息
     */
    public static void getKuaiDiData(final BaseActivity activity, final String express_code, final String express_no, final ProcessListView listview) {
        activity.showProgressBar();

        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                try {
                    MLog.i("express_code", express_code);
                    MLog.i("express_no", express_no);
                    // "desc" is passed to the link builder as the sort argument for the tracking
                    // entries. Here express_code is the waybill number and express_no the
                    // carrier's key, so they go to the link builder as (carrier, number).
                    String query_link = ShareKeyUtils.getKuaiDiQueryLink(express_no, express_code, "desc");
                    final JSONObject jsonObject = RequestSeverHelper.kudiQuery(query_link);
                    // Only a response that has "errCode" equal to 0 counts as success. A missing
                    // key or any other code falls through to the empty-list failure path below.
                    if (jsonObject.has("errCode")) {
                        int errcode = jsonObject.getInt("errCode");
                        if (errcode == 0) {
                            final JSONArray data_arr = jsonObject.getJSONArray("data");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Each entry becomes one BSON row whose "title" is the
                                        // time, an HTML line break, then the content. For example,
                                        // time "10:00" and content "Signed" give
                                        // "10:00<br/>Signed".
                                        BasicBSONList list = new BasicBSONList();
                                        for (int i = 0; i < data_arr.length(); i++) {
                                            // An element that is not a JSONObject, or one missing
                                            // "content" or "time", throws. The empty catch then
                                            // leaves the list as it was, with no toast.
                                            JSONObject o = (JSONObject) data_arr.get(i);
                                            String context = o.getString("content");
                                            String time = o.getString("time");
                                            BasicBSONObject obj = new BasicBSONObject();
                                            obj.put("title", time + "<br/>" + context);
                                            list.add(obj);
                                        }
                                        listview.setDataList(list, true);
                                    } catch (Exception e) {
                                    }
                                }
                            });


                            // This runs on the worker right after the UI Runnable is posted, so
                            // the bar may be hidden before the list has been filled.
                            activity.hiddenProgressBar();
                            // Returning here keeps the success path from reaching the failure
                            // handling below.
                            return;
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a failed query the list is cleared before the toast is shown.
                            listview.setDataList(new BasicBSONList(), true);
                        }
                    });
                    activity.hiddenProgressBar();
                    ToastUtil.show(activity, "查询物流失败！");
                } catch (Exception e) {
                    // Errors thrown on the worker, such as network or JSON parsing failures, hide
                    // the bar and show the failure toast but do not clear the list.
                    activity.hiddenProgressBar();
                    ToastUtil.show(activity, "查询物流失败！");
                }

            }
        });
    }

}
