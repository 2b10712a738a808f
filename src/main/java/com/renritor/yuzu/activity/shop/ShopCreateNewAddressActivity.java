/*
 * Collects a shipping address (consignee name, phone, a province/city/area chosen in a CityPicker,
 * and a detail line) and either creates a new address or edits or deletes an existing one,
 * depending on the type extra. onCreate copies any existing values from the Intent into fields
 * before initView runs, so initView can prefill the form from them in edit mode. The finish button
 * runs checkParameter, which validates the fields in order and then calls commitData to add or
 * commitModifiData to edit; the delete button calls the one-argument commitData overload. Each
 * commit runs its DataBaseHelper call on a new thread, between showProgressBar and
 * hiddenProgressBar, and closes the screen when the result's ok field is positive.
 */
package com.renritor.yuzu.activity.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CityPicker;

import org.bson.BasicBSONObject;

public class ShopCreateNewAddressActivity extends BaseActivity {
    private FrameLayout mTitleFl;
    private ImageView mBackLeftClick;
    private TextView mTitle;
    private Button mDelete;
    EditText name, phone, detail_address;
    TextView choose_area;
    CityPicker choose_city;
    Button finish, confirm_city;
    ToggleButton is_default;
    //0新建  1  修改
    int type;
    /**
     * Id of the address being edited or deleted, passed unchanged to modifiShopAddress, setDefault
     * and deleteShopAddress; onCreate replaces the empty default with getStringExtra, which
     * returns null when the extra is absent.
     */
    String address_id = "";
    /**
     * modifiName and modifiPhone prefill the name and phone boxes in edit mode, and address2
     * prefills the detail box.
     */
    String modifiName = "", modifiPhone = "", address1 = "", address2 = "";
    /**
     * Any positive value turns the default toggle on when the form is prefilled.
     */
    int isDefault;
    /**
     * Region parts: first taken from the Intent, then overwritten each time the picker's confirm
     * callback fires; checkParameter requires province and city but accepts an empty area.
     */
    String province = "", city = "", area = "";
    String address = "";


    /**
     * The extras are read before initView because initView uses type and the prefill fields to
     * choose between add and edit setup; the base onCreate runs after the views are bound.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.yuzu_shop_create_new_address);
        // type defaults to 0 when the extra is missing, so an Intent without it opens the add
        // form.
        type = getIntent().getIntExtra("type", 0);
        address_id = getIntent().getStringExtra("address_id");
        modifiName = getIntent().getStringExtra("name");
        modifiPhone = getIntent().getStringExtra("phone");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        area = getIntent().getStringExtra("area");
        address2 = getIntent().getStringExtra("address2");
        isDefault = getIntent().getIntExtra("isDefault", 0);
        initView();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

        mTitleFl = findViewById(R.id.title_fl);
        mBackLeftClick = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mDelete = findViewById(R.id.delete);
        mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        detail_address = (EditText) findViewById(R.id.detail_address);
        choose_area = (TextView) findViewById(R.id.choose_area);
        choose_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the picker overlay over the form and then calls hiddenKeyBorad.
                choose_city.setVisibility(View.VISIBLE);
                hiddenKeyBorad();

            }
        });
        is_default = (ToggleButton) findViewById(R.id.is_default);
        choose_city = (CityPicker) findViewById(R.id.choose_city);
        choose_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choose_city.setVisibility(View.GONE);

            }
        });
        confirm_city = (Button) findViewById(R.id.confirm_city);
        // Only type 0 is treated as add and hides delete; any other value wires the delete button
        // and prefills every field from the Intent values.
        if (type == 0) {
            mDelete.setVisibility(View.GONE);
            mTitle.setText("新增地址");
        } else {
            mTitle.setText("修改地址");

            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Delete goes through the one-argument commitData overload, which calls
                    // deleteShopAddress with the current address_id.
                    commitData(address_id);
                }
            });
            choose_area.setTextColor(getResources().getColor(R.color.black));
            name.setText(modifiName);
            phone.setText(modifiPhone);
            // Joins the parts with two spaces, so province A, city B and area C display as "A  B
            // C".
            choose_area.setText(province + "  " + city + "  " + area);
            detail_address.setText(address2);
            if (isDefault > 0) {
                is_default.setChecked(true);
            } else {
                is_default.setChecked(false);
            }


        }
        finish = (Button) findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkParameter();

            }
        });

        choose_city.setOnSelectingListener(new CityPicker.OnSelectingListener() {

            @Override
            public void selected(boolean selected) {
            }
        });
        choose_city.setConfirmCity(new CityPicker.OnConfirmCity() {

            @Override
            public void confirm() {
                // Copies the picker's three parts into the fields that checkParameter and the
                // commit methods read; the label shown below uses getCity_string instead of these
                // fields.
                province = choose_city.getProvince();
                city = choose_city.getCity();
                area = choose_city.getCouny();

                // The label and overlay changes are posted with runOnUiThread, so they run on the
                // main thread whichever thread calls confirm.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        choose_area.setTextColor(getResources().getColor(R.color.black));
                        choose_area.setText(choose_city.getCity_string());
                        choose_city.setVisibility(View.GONE);
                    }
                });

            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Hides the picker on every focus change, whether focus is gained or lost.
        choose_city.setVisibility(View.GONE);

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Checks name, phone, region and detail address in that order and toasts only the first one
     * that fails; text checks trim first, so a box holding only spaces counts as empty. When all
     * pass, type 0 creates and any other value modifies.
     */
    private void checkParameter() {

        String contactName = name.getText().toString();
        if (contactName == null || contactName.trim().equals("")) {
            ToastUtil.show(this, "请填写收货人的姓名");
        } else {
            final String contact_phone = phone.getText().toString();
            if (contact_phone == null || contact_phone.trim().equals("")) {
                ToastUtil.show(this, "请填写收货人的联系电话");
            } else {


                // Only province and city are required here; area may be empty and is passed on as
                // it is.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    ToastUtil.show(this, "请选择城市");
                } else {
                    if (detail_address.getText() == null) {
                        ToastUtil.show(this, "请填写详细地址");
                    } else if (detail_address.getText().toString() == null) {
                        ToastUtil.show(this, "请填写详细地址");
                    } else if (detail_address.getText().toString().trim().equals("")) {
                        ToastUtil.show(this, "请填写详细地址");
                    } else {
                        if (type == 0) {
                            commitData(contactName, contact_phone, province, city, area, detail_address
                                    .getText().toString());
                        } else {
                            commitModifiData(contactName, contact_phone, province, city, area, detail_address
                                    .getText().toString());
                        }
                    }
                }

            }
        }
    }

    /**
     * Adds the address on a worker thread, mapping the toggle to 1 when checked and 0 otherwise
     * for the default flag. When ok is positive it toasts success and closes the screen; otherwise
     * it toasts the result's error string and the form stays open.
     */
    private void commitData(final String contact, final String contact_phone, final String province, final String city, final String area, final String address) {
        showProgressBar();
        new Thread() {
            public void run() {
                int Isdefault = 0;
                if (is_default.isChecked()) Isdefault = 1;
                BasicBSONObject result = DataBaseHelper.addShopAddress(contact, contact_phone, province, city, area, address, Isdefault);
                hiddenProgressBar();
                if (result.getInt("ok") > 0) {
                    ToastUtil.show(ShopCreateNewAddressActivity.this, "创建成功");
                    finish();
                } else {
                    ToastUtil.show(ShopCreateNewAddressActivity.this, result.getString("error"));
                }
            }
        }.start();
    }

    /**
     * Updates the address on a worker thread and then calls setDefault only when the toggle is on;
     * unchecking the toggle triggers no call. The result's error string is toasted whatever the
     * outcome, and the screen closes only when ok is positive.
     */
    private void commitModifiData(final String contact, final String contact_phone, final String province,
                                  final String city, final String area, final String address) {
        showProgressBar();
        new Thread() {
            public void run() {
                BasicBSONObject result = DataBaseHelper.modifiShopAddress(address_id, contact, contact_phone, province, city, area, address);
                ToastUtil.show(ShopCreateNewAddressActivity.this, result.getString("error"));
                if (is_default.isChecked()) {
                    // setDefault runs after the update whatever the update's ok value was.
                    DataBaseHelper.setDefault(address_id);
                }
                hiddenProgressBar();
                if (result.getInt("ok") > 0) {
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This one-argument overload, reached from the delete button, runs deleteShopAddress on a
     * worker thread, toasts the result's error string, and closes the screen when ok is positive.
     */
    private void commitData(final String address_id) {
        showProgressBar();
        new Thread() {
            public void run() {
                BasicBSONObject result = DataBaseHelper.deleteShopAddress(address_id);
                ToastUtil.show(ShopCreateNewAddressActivity.this, result.getString("error"));
                hiddenProgressBar();
                if (result.getInt("ok") > 0) {
                    finish();
                }
            }
        }.start();
    }
}
