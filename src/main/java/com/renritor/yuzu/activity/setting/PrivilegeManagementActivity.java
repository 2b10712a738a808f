/*
 * Shows whether the app holds location, storage, microphone, camera and contacts permissions. Each
 * appears as a pair of icons, and initPermissionData leaves exactly one of each pair visible. The
 * state is read when the view is built and again in every onResume, so changes made in system
 * settings show up when the user returns. Tapping a visible "open" icon sends the user to the
 * app's permission settings. Tapping a "close" icon requests the permission through
 * PermissionUtil; it swaps the icons when everything asked for is granted, and opens settings when
 * the denial arrives with quick set. A phone row is also bound, and its open icon leads to the
 * same settings action.
 */
package com.renritor.yuzu.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.util.permission.PermissionUtil;
import com.hjq.permissions.OnPermission;

import java.util.List;

public class PrivilegeManagementActivity extends BaseActivity {
	private FrameLayout titleFl;
	private ImageView backLeftClick;
	private TextView title;
	/**
	 * Row containers are found but given no listeners; taps are handled only on the open and close
	 * icons.
	 */
	private RelativeLayout privilegeLocation;
	/**
	 * Shown when location is held, while privilegeLocationSwitchClose is shown otherwise; the two
	 * are always toggled together.
	 */
	private ImageView privilegeLocationSwitchOpen;
	private ImageView privilegeLocationSwitchClose;
	private TextView textview1;
	private RelativeLayout privilegeStorage;
	private ImageView privilegeStorageSwitchOpen;
	private ImageView privilegeStorageSwitchClose;
	private TextView textview2;
	private RelativeLayout privilegeCamera;
	private ImageView privilegeCameraSwitchOpen;
	private ImageView privilegeCameraSwitchClose;
	private RelativeLayout privilegeMic;
	private ImageView privilegeMicSwitchOpen;
	private ImageView privilegeMicSwitchClose;
	private RelativeLayout privilegePhone;
	private ImageView privilegePhoneSwitchOpen;
	private ImageView privilegePhoneSwitchClose;
	private RelativeLayout privilegeContacts;
	private ImageView privilegeContactsSwitchOpen;
	private ImageView privilegeContactsSwitchClose;

	/**
	 * Binds each row's container and its open/close icons before calling initPermissionData, which
	 * sets their visibility directly and needs them already found.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_privilege_management);
		titleFl = findViewById(R.id.title_fl);
		backLeftClick = findViewById(R.id.back_left_click);
		title = findViewById(R.id.title);
		privilegeLocation = findViewById(R.id.privilege_location);
		privilegeLocationSwitchOpen = findViewById(R.id.privilege_location_switch_open);
		privilegeLocationSwitchClose = findViewById(R.id.privilege_location_switch_close);
		textview1 = findViewById(R.id.textview1);
		privilegeStorage = findViewById(R.id.privilege_storage);
		privilegeStorageSwitchOpen = findViewById(R.id.privilege_storage_switch_open);
		privilegeStorageSwitchClose = findViewById(R.id.privilege_storage_switch_close);
		textview2 = findViewById(R.id.textview2);
		privilegeCamera = findViewById(R.id.privilege_camera);
		privilegeCameraSwitchOpen = findViewById(R.id.privilege_camera_switch_open);
		privilegeCameraSwitchClose = findViewById(R.id.privilege_camera_switch_close);
		privilegeMic = findViewById(R.id.privilege_mic);
		privilegeMicSwitchOpen = findViewById(R.id.privilege_mic_switch_open);
		privilegeMicSwitchClose = findViewById(R.id.privilege_mic_switch_close);
		privilegePhone = findViewById(R.id.privilege_phone);
		privilegePhoneSwitchOpen = findViewById(R.id.privilege_phone_switch_open);
		privilegePhoneSwitchClose = findViewById(R.id.privilege_phone_switch_close);
		privilegeContacts = findViewById(R.id.privilege_contacts);
		privilegeContactsSwitchOpen = findViewById(R.id.privilege_contacts_switch_open);
		privilegeContactsSwitchClose = findViewById(R.id.privilege_contacts_switch_close);
		title.setText("应用权限管理");

		// Switch state is read here, when the view is built, and again in onResume.
		initPermissionData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads every switch after the user returns from the settings screen opened by the icon
		// taps, so a permission changed there is reflected.
		initPermissionData();
	}

	/**
	 * Each block drives one row: when the check passes, the open icon becomes VISIBLE and the
	 * close icon GONE, and the reverse when it fails. Location and storage use dedicated helpers,
	 * while the other three pass the platform's permission names to checkSelfPermission.
	 */
	protected void initPermissionData(){
		//地理位置
		if (PermissionUtil.isHaveGPS(this)){
			privilegeLocationSwitchOpen.setVisibility(View.VISIBLE);
			privilegeLocationSwitchClose.setVisibility(View.GONE);
		}else{
			privilegeLocationSwitchClose.setVisibility(View.VISIBLE);
			privilegeLocationSwitchOpen.setVisibility(View.GONE);
		}

		//存储
		if (PermissionUtil.isHaveExternalStorage(this)){
			privilegeStorageSwitchOpen.setVisibility(View.VISIBLE);
			privilegeStorageSwitchClose.setVisibility(View.GONE);
		}else{
			privilegeStorageSwitchClose.setVisibility(View.VISIBLE);
			privilegeStorageSwitchOpen.setVisibility(View.GONE);
		}

		//麦克风
		if (PermissionUtil.checkSelfPermission(this,"android.permission.RECORD_AUDIO")){
			privilegeMicSwitchOpen.setVisibility(View.VISIBLE);
			privilegeMicSwitchClose.setVisibility(View.GONE);
		}else{
			privilegeMicSwitchClose.setVisibility(View.VISIBLE);
			privilegeMicSwitchOpen.setVisibility(View.GONE);
		}

		//相机
		if (PermissionUtil.checkSelfPermission(this,"android.permission.CAMERA")){
			privilegeCameraSwitchOpen.setVisibility(View.VISIBLE);
			privilegeCameraSwitchClose.setVisibility(View.GONE);
		}else{
			privilegeCameraSwitchClose.setVisibility(View.VISIBLE);
			privilegeCameraSwitchOpen.setVisibility(View.GONE);
		}

		//通讯录
		if (PermissionUtil.checkSelfPermission(this,"android.permission.READ_CONTACTS")){
			privilegeContactsSwitchOpen.setVisibility(View.VISIBLE);
			privilegeContactsSwitchClose.setVisibility(View.GONE);
		}else{
			privilegeContactsSwitchClose.setVisibility(View.VISIBLE);
			privilegeContactsSwitchOpen.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initListener() {
		super.initListener();
		backLeftClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Granted permissions are changed from system settings, so the open icon goes there, and
		// onResume refreshes the row on return.
		privilegeLocationSwitchOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
			}
		});

		privilegeLocationSwitchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a full grant (isAll) flips the icons here. A partial grant leaves the close
				// icon showing until the next initPermissionData.
				PermissionUtil.requestGPSPermission(PrivilegeManagementActivity.this, new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (isAll){
							privilegeLocationSwitchOpen.setVisibility(View.VISIBLE);
							privilegeLocationSwitchClose.setVisibility(View.GONE);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						// When quick is set, the user is sent to settings. Otherwise nothing
						// happens, and another tap on the close icon repeats the request.
						if (quick){
							PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
						}
					}
				});
			}
		});

		// Camera, storage, microphone and contacts follow the same open/close pattern as location,
		// differing only in the PermissionUtil request method and the icons swapped.
		privilegeCameraSwitchOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
			}
		});

		privilegeCameraSwitchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtil.requestCAMERAPermission(PrivilegeManagementActivity.this, new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (isAll){
							privilegeCameraSwitchOpen.setVisibility(View.VISIBLE);
							privilegeCameraSwitchClose.setVisibility(View.GONE);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick){
							PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
						}
					}
				});
			}
		});

		privilegeStorageSwitchOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
			}
		});

		privilegeStorageSwitchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A successful storage request swaps the same pair of icons that
				// initPermissionData sets through isHaveExternalStorage.
				PermissionUtil.requestExternalPermission(PrivilegeManagementActivity.this, new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (isAll){
							privilegeStorageSwitchOpen.setVisibility(View.VISIBLE);
							privilegeStorageSwitchClose.setVisibility(View.GONE);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick)
							PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
					}
				});
			}
		});

		privilegeMicSwitchOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
			}
		});

		privilegeMicSwitchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The microphone request pairs with the RECORD_AUDIO check in initPermissionData;
				// a full grant swaps the microphone icons immediately.
				PermissionUtil.requestRecordAudioPermission(PrivilegeManagementActivity.this, new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (isAll){
							privilegeMicSwitchOpen.setVisibility(View.VISIBLE);
							privilegeMicSwitchClose.setVisibility(View.GONE);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick)
							PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
					}
				});
			}
		});

		privilegePhoneSwitchOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
			}
		});

		privilegePhoneSwitchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		privilegeContactsSwitchOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
			}
		});

		privilegeContactsSwitchClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The contacts request pairs with the READ_CONTACTS check. A full grant swaps the
				// contacts icons at once instead of waiting for onResume.
				PermissionUtil.requestContactsPermission(PrivilegeManagementActivity.this, new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (isAll){
							privilegeContactsSwitchOpen.setVisibility(View.VISIBLE);
							privilegeContactsSwitchClose.setVisibility(View.GONE);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						if (quick)
							PermissionUtil.gotoPermissionSettings(PrivilegeManagementActivity.this);
					}
				});
			}
		});
	}
}
