/*
 * Edits the signed-in user's profile (avatar, nickname, gender, birthday and area) and submits it.
 * initViews reads the stored UserInfo and binds the views, then parses province and city data from
 * an asset on a BackgroundTask; only after that finishes are the pickers built, the screen filled
 * and click listeners attached. Picker choices and the nickname result are written straight into
 * the shared userInfo object, which the submit button sends through UserInfoRequest. The avatar
 * goes from album or camera to the system crop screen, which writes into the file at avatarPath;
 * submit uploads that file when it is valid. Missing runtime permissions are requested first, and
 * onRequestPermissionsResult resumes the same flow.
 */
package com.tortemex.fread.usercenter.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.BackgroundTask;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.FileUtil;
import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request.UserInfoRequest;
import com.tortemex.fread.usercenter.model.City;
import com.tortemex.fread.usercenter.model.Province;
import com.tortemex.fread.usercenter.update.ImagePicker;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;
import com.tortemex.fread.usercenter.view.widget.pickview.OptionsPickerView;
import com.tortemex.fread.usercenter.view.widget.pickview.TimePickerView;
import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomPickerListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户资料编辑页面
 */
public class UserCenterActivity extends FYBaseFragmentActivity implements View.OnClickListener {
    protected static final int REQUEST_ZERO = 0;
    protected static final int REQUEST_ONE = 1;
    /**
     * Used only by cropImage, which asks the crop screen to return the bitmap inline instead of
     * writing it to a file.
     */
    private static final int REQUEST_CROP = 2;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so they must
     * stay distinct from REQUEST_CROP and REQUEST_NICK_NAME.
     */
    private static final int REQUEST_ALBUM = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_CROP_RESULT = 162;
    /**
     * Permission request codes, matched in onRequestPermissionsResult; these are a separate code
     * space from the activity result codes above.
     */
    private static final int PERMISSION_CAMERA = 3;
    private static final int PERMISSION_ALBUM = 4;
    private static final int PERMISSION_STORAGE = 5;
    private static final int REQUEST_NICK_NAME = 6;
    /**
     * Set just before the camera is launched and read again when REQUEST_CAMERA returns, so the
     * crop reads the same file the camera wrote.
     */
    private Uri cameraUri;
    /**
     * Points at cropFile and is set each time a crop is launched; REQUEST_CROP_RESULT decodes the
     * cropped image from it.
     */
    private Uri cropUri;
    /**
     * Fixed once per activity instance from the storage path plus the current millisecond count.
     * cropFile is built from it, so a completed crop lands here and submit can upload it.
     */
    private String avatarPath = CommonUtils.getStoragePath() + "/fread//" + System.currentTimeMillis() + ".jpg";

    /**
     * Null until initPickers runs after the province data loads, which is why the click handlers
     * null-check them.
     */
    private TimePickerView timePicker;
    private OptionsPickerView cityPicker;
    private OptionsPickerView genderPicker;


    private RelativeLayout headBtn;
    private RelativeLayout nickBtn;
    private RelativeLayout sexBtn;
    private RelativeLayout birthBtn;
    private RelativeLayout localBtn;

    private CircleImageView headImageView;
    private TextView nickText, nameText;
    private TextView sexText;
    private TextView birthText;
    private TextView localText;
    private TextView nickStatusView;
    /**
     * Output width and height in pixels passed to every crop request, together with a 1:1 aspect
     * ratio.
     */
    private static final int CROP_SIZE_X = 150;
    private static final int CROP_SIZE_Y = 150;

    /**
     * Loaded in initViews from UserInfoStore and may be null, so every write into it is guarded.
     */
    private UserInfo userInfo;
    private NickNameDialog nickNameDialog;

    /**
     * Index 0 is male and 1 is female. The gender picker stores the chosen index as the sex
     * string, and refreshUserInfo parses it back: sex "1" shows genderList.get(1).
     */
    private ArrayList<String> genderList = new ArrayList<>(Arrays.asList(AppContext.application.getString(R.string.fy_male), AppContext.application.getString(R.string.fy_female)));
    /**
     * Kept parallel to provinceList: entry i holds the cities of province i and feeds the picker's
     * second column.
     */
    private ArrayList<ArrayList<City>> cityList = new ArrayList<>();

    /**
     * Null until the asset JSON is parsed, and stays null if reading it fails.
     */
    List<Province> provinceList;// 省

    /**
     * 打开系统相机
     */
    private void openCamera() {
        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, both
        // are requested together and onRequestPermissionsResult relaunches the camera once they
        // are granted.
        if (ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A true rationale means the user refused before, so a toast explains that; the
            // permission request still follows.
            if (ActivityCompat.shouldShowRequestPermissionRationale(UserCenterActivity.this, Manifest.permission.CAMERA)) {
                CommonUtils.showToast(AppContext.application.getString(R.string.fy_you_have_rejected_it_oncer), false);
            }

            ActivityCompat.shouldShowRequestPermissionRationale(UserCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CAMERA);
        } else {
            // photoFile lives on external storage, so the camera is not launched unless that
            // storage is mounted.
            if (!isSdCardMounted()) {
                CommonUtils.showToast(AppContext.application.getString(R.string.fy_no_SD_card_for_the_device), false);
            } else {
                cameraUri = Uri.fromFile(photoFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(this, CommonUtils.getPackageName() + ".fileprovider", photoFile);
                }

                // Failure to start a camera activity is caught and reported with a toast instead
                // of crashing the page.
                try {
                    ImagePicker.openCamera(this, cameraUri, REQUEST_CAMERA);
                } catch (Exception e) {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_access_system_camera_error), false);
                }
            }
        }
    }

    /**
     * 打开系统相册
     */
    private void openAlbum() {
        // The album only needs read access; it is requested under PERMISSION_ALBUM and resumed in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_ALBUM);
        } else {
            try {
                ImagePicker.openAlbum(this, REQUEST_ALBUM);
            } catch (Exception e) {
                CommonUtils.showToast(AppContext.application.getString(R.string.fy_access_system_album_error), false);
            }
        }
    }

    /**
     * 判断存储卡是否可用
     */
    public static boolean isSdCardMounted() {
        // Only a fully mounted state counts; storage mounted read-only returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Parses province.json into provinceList and cityList inside compute. onResult then builds the
     * pickers, fills the screen and attaches the listeners.
     */
    private void loadProvinceData() {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                try {
                    InputStreamReader inputStreamReader1 = new InputStreamReader(getAssets().open("province.json"), "UTF-8");
                    BufferedReader input = new BufferedReader(inputStreamReader1);

                    StringBuilder builder = new StringBuilder();
                    // Lines are joined without separators, which is harmless for JSON because
                    // newlines there are only whitespace.
                    for (String line; (line = input.readLine()) != null; builder.append(line)) {

                    }

                    input.close();
                    inputStreamReader1.close();

                    Gson gson = new Gson();

                    // The TypeToken keeps the generic element type, so Gson builds Province
                    // objects instead of maps.
                    provinceList = gson.fromJson(builder.toString(), new TypeToken<List<Province>>() {
                    }.getType());

                    // Copies each province's city list in the same order, keeping cityList
                    // index-aligned with provinceList.
                    for (int i = 0; i < provinceList.size(); i++) {
                        cityList.add(provinceList.get(i).getCitylist());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onResult(Object o) {
                // Listeners are attached last, so no tap can reach a picker field before it has
                // been built.
                initPickers();
                refreshUserInfo();
                setListeners();
            }
        });
    }

    /**
     * Every button routes to this activity's onClick, which dispatches on the view id.
     */
    private void setListeners() {
        findViewById(R.id.nva_back).setOnClickListener(this);

        headBtn.setOnClickListener(this);
        nickBtn.setOnClickListener(this);
        sexBtn.setOnClickListener(this);
        birthBtn.setOnClickListener(this);
        localBtn.setOnClickListener(this);
        findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    /**
     * The birthday picker opens on today and limits choices to 1900-01-01 through today.
     */
    private void initPickers() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, Calendar.JANUARY, 1);
        timePicker = new TimePickerView.Builder(UserCenterActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stored as yyyy-MM-dd, for example 1990-05-03, both on screen and in userInfo.
                String text = formatDate(date);
                birthText.setText(text);
                if (userInfo != null) {
                    userInfo.setBirthday(text);
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setDate(selectedDate)
                .setRangeDate(startDate, selectedDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomPickerListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The timePicker field is read when the button is clicked, not
                                // when the layout is built, so it already holds the instance
                                // returned by build().
                                timePicker.returnData(tvFinish);
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(getResources().getColor(R.color.usercenter_pick_line_color))
                .build();

        cityPicker = new OptionsPickerView.OptionsPickerBuilder(UserCenterActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //select
                if (provinceList != null && provinceList.size() > options1) {
                    if (provinceList.get(options1) != null
                            && provinceList.get(options1).getCitylist().size() > options2) {

                        String tx = provinceList.get(options1).getPickerViewText()
                                + " " + provinceList.get(options1).getCitylist().get(options2).getPickerViewText();
                        localText.setText(tx);
                        if (userInfo != null)
                            userInfo.setArea(tx);
                    }
                }
            }
        }).setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomPickerListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityPicker.returnData(tvFinish);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityPicker.dismiss();
                    }
                });
            }
        }).build();
        // The picker is only populated when parsing produced a province list.
        if (provinceList != null && cityList != null) {
            cityPicker.setPicker(provinceList, cityList);
        }

        genderPicker = new OptionsPickerView.OptionsPickerBuilder(UserCenterActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                sexText.setText(genderList.get(options1));
                if (userInfo != null) {
                    // Saves the index as text ("0" or "1"), not the label, so it matches what
                    // refreshUserInfo parses.
                    userInfo.setSex(options1 + "");
                }
            }
        }).setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomPickerListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderPicker.returnData(tvFinish);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderPicker.dismiss();
                    }
                });
            }
        }).build();

        if (null != genderList) {
            genderPicker.setPicker(genderList);
        }
    }

    private void refreshUserInfo() {
        // Returns when the activity is already destroyed, because this runs from the async loader
        // callback and may arrive after the page has closed.
        if (isDestroyed() || isDestroyed()) {
            return;
        }

        // A recycled bitmap is ignored and a load failure falls back to the default head image.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            ImageUtils.loadBitmap(this, userInfo.getAvatarUrl(), new ImageUtils.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        headImageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed() {
                    headImageView.setImageResource(R.mipmap.userinfo_head_default);
                }
            });
        }

        // Every field below is only filled when a nickname exists; otherwise the layout's own
        // defaults stay visible.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {

            // Per the status strings further down, 1 is in review and 2 is rejected, and both show
            // the submitted audit name. 0 and 3 (passed) show the current nickname.
            if (userInfo.getNickReviewStatus() == 1 || userInfo.getNickReviewStatus() == 2) {
                if (!TextHelper.isEmptyString(userInfo.getAuditName())) {
                    nickText.setText(userInfo.getAuditName() + "");
                }
            } else if (userInfo.getNickReviewStatus() == 0 || userInfo.getNickReviewStatus() == 3) {
                if (!TextHelper.isEmptyString(userInfo.getNickname())) {
                    nickText.setText(userInfo.getNickname() + "");
                }
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
                String userInfoName = userInfo.getUsername();
                // Names longer than 25 characters keep their first 24 plus "..". A 30-character
                // name displays as 26 characters.
                if (userInfoName.length() > 25) {
                    userInfoName = userInfoName.substring(0, 24) + "..";
                }
                nameText.setText(userInfoName + "");
            }
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getSex())) {
                sexText.setText(genderList.get(Integer.parseInt(userInfo.getSex())) + "");
            }
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getBirthday())) {
                birthText.setText(userInfo.getBirthday() + "");
            }
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getArea())) {
                localText.setText(userInfo.getArea() + "");
            }
            // Shows the review tip in green for status 3 and in red otherwise.
            if (userInfo != null && (userInfo.getNickReviewStatus() == 1 || userInfo.getNickReviewStatus() == 2 || userInfo.getNickReviewStatus() == 3)) {
                if (userInfo.getNickReviewStatus() == 3) {//审核成功提示
                    // The pass tip appears only once. The preference defaults to true, the first
                    // display clears it, and later refreshes hide the tip.
                    if (PreferenceUtils.getBoolean("is_nick_name_status_show", true)) {
                        PreferenceUtils.putBoolean("is_nick_name_status_show", false);
                        nickStatusView.setVisibility(View.VISIBLE);
                    } else {
                        nickStatusView.setVisibility(View.GONE);
                    }
                } else {
                    //审核中或拒绝一直显示。
                    PreferenceUtils.putBoolean("is_nick_name_status_show", true);
                    nickStatusView.setVisibility(View.VISIBLE);
                }
                nickStatusView.setTextColor(userInfo.getNickReviewStatus() == 3 ? getResources().getColor(R.color.color_00BA36) : getResources().getColor(R.color.color_FF3D3D));
                if (userInfo.getNickReviewStatus() == 2) {
                    nickStatusView.setText(getString(R.string.fy_no_through));
                } else if (userInfo.getNickReviewStatus() == 1) {
                    nickStatusView.setText(getString(R.string.fy_in_review));
                } else {
                    nickStatusView.setText(getString(R.string.fy_yes_through));
                }
            } else {
                // Any other status also re-arms the flag and hides the tip.
                PreferenceUtils.putBoolean("is_nick_name_status_show", true);
                nickStatusView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_usercenter_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }


    @Override
    protected void initViews() {
        // userInfo and the views must be ready before loadProvinceData, since its callback writes
        // straight into them.
        userInfo = new UserInfoStore().getUserInfo();
        headBtn = (RelativeLayout) findViewById(R.id.usercenter_head_btn);
        nickBtn = (RelativeLayout) findViewById(R.id.usercenter_nick_btn);
        sexBtn = (RelativeLayout) findViewById(R.id.usercenter_sex_btn);
        birthBtn = (RelativeLayout) findViewById(R.id.usercenter_borth_btn);
        localBtn = (RelativeLayout) findViewById(R.id.usercenter_local_btn);

        headImageView = (CircleImageView) findViewById(R.id.usercenter_head_right_iv);
        nickText = (TextView) findViewById(R.id.usercenter_nick_right_et);
        nameText = (TextView) findViewById(R.id.usercenter_name_right_et);
        sexText = (TextView) findViewById(R.id.usercenter_sex_right_tv);
        birthText = (TextView) findViewById(R.id.usercenter_borth_right_tv);
        localText = (TextView) findViewById(R.id.usercenter_local_right_tv);
        nickStatusView = (TextView) findViewById(R.id.tv_nick_tatus);

        ((TextView) findViewById(R.id.nva_title)).setText(R.string.usercenter_title);

        loadProvinceData();
    }

    @TargetApi(19)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean checkAppOpsPermission() {
        AppOpsManager ops = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        return true;
    }


    protected void showAvatarDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppContext.application.getString(R.string.fy_set_up_a_head_image));

        // The item order matters: index 0 opens the album and index 1 the camera, matching the
        // switch below.
        String[] items = new String[]{AppContext.application.getString(R.string.fy_select_local_photos), AppContext.application.getString(R.string.fy_photograph)};


        builder.setNegativeButton(AppContext.application.getString(R.string.cancel), null);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {//设置头像
                switch (item) {
                    case 0:

                        openAlbum();

                        break;

                    case 1:

                        openCamera();
                        break;
                }

            }

        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues a flow. A cancel just asks for storage access if it is still
        // missing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ALBUM: {//图库
                    if (!isSdCardMounted()) {
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_no_SD_card_for_the_device), false);
                    } else {
                        try {
                            // The crop output goes to cropFile, the file at avatarPath.
                            cropUri = Uri.fromFile(cropFile);
                            Uri imageUri = data.getData();
                            // The picked content Uri is resolved to a filesystem path. From
                            // Android N that path is wrapped back into a FileProvider Uri so the
                            // crop app can read it.
                            String originPath = ImagePicker.getPath(UserCenterActivity.this, imageUri);
                            imageUri = Uri.parse(originPath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(UserCenterActivity.this, CommonUtils.getPackageName() + ".fileprovider", new File(imageUri.getPath()));
                            }
                            // Requests a 1:1 crop scaled to 150x150, written to cropUri; the
                            // result comes back as REQUEST_CROP_RESULT.
                            ImagePicker.cropImage(this, imageUri, cropUri, 1, 1, CROP_SIZE_X, CROP_SIZE_Y, REQUEST_CROP_RESULT);
                        } catch (Exception e) {
                            CommonUtils.showToast(AppContext.application.getString(R.string.fy_access_system_album_error), false);
                        }
                    }
                    break;
                }
                case REQUEST_CAMERA: {
                    // The camera wrote its image through cameraUri into photoFile, and the crop
                    // reads from that same Uri.
                    cropUri = Uri.fromFile(cropFile);
                    try {
                        ImagePicker.cropImage(this, cameraUri, cropUri, 1, 1, CROP_SIZE_X, CROP_SIZE_Y, REQUEST_CROP_RESULT);
                    } catch (Exception e) {
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_access_system_album_error), false);
                    }
                    break;
                }
                case REQUEST_CROP_RESULT: {
                    try {
                        // Decodes the cropped file and only displays it; the upload reads the file
                        // at avatarPath when submitting.
                        Bitmap bmp = ImagePicker.getBitmapFromUri(cropUri, this);
                        if (bmp != null) {
                            setHeadBitmap(bmp);
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_access_system_album_error), false);
                    }
                    break;
                }
                // ChangeNameActivity returns the edited name in the "new_name" extra, and it
                // replaces both the label and userInfo's nickname.
                case REQUEST_NICK_NAME: {
                    //修改昵称
                    String newName = data.getStringExtra("new_name");
                    nickText.setText(newName + "");
                    if (userInfo != null) {
                        userInfo.setNickname(newName + "");
                    }
                }
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the album or camera leads here; if read access was never granted, it is
            // requested again.
            if (ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Back closes the page without submitting, so picker edits held only in userInfo are not
        // sent.
        if (v.getId() == R.id.nva_back) {
            finish();
            return;
        }

        if (v.getId() == R.id.usercenter_head_btn) {
            showAvatarDialog();
        } else if (v.getId() == R.id.usercenter_nick_btn) {
            if (userInfo != null) {
                // While a nickname is in review (status 1), editing is blocked with a toast.
                if (userInfo.getNickReviewStatus() == 1) {
                    ToastUtils.showMessage(getString(R.string.fy_usercenter_nick_checking));
                    return;
                }

                // Opening the editor after a passed review hides the pass tip.
                if (userInfo.getNickReviewStatus() == 3) {
                    nickStatusView.setVisibility(View.GONE);
                }

                Intent authoridIntent = new Intent();
                authoridIntent.setClass(this, ChangeNameActivity.class);
                // The current label is passed trimmed as "old_name", or an empty string when the
                // label is empty.
                authoridIntent.putExtra("old_name", !TextUtils.isEmpty(nickText.getText()) ? nickText.getText().toString().trim() : "");
                startActivityForResult(authoridIntent, REQUEST_NICK_NAME);
            }
        } else if (v.getId() == R.id.usercenter_sex_btn) {
            if (genderPicker != null) {
                genderPicker.show();
            }
        } else if (v.getId() == R.id.usercenter_borth_btn) {
            if (timePicker != null) {
                timePicker.show();
            }
        } else if (v.getId() == R.id.usercenter_local_btn) {
            // Without parsed province data the area picker would be empty, so the tap is ignored.
            if (provinceList == null || cityList == null) {
                return;
            }
            if (cityPicker != null) {
                cityPicker.show();
            }
        } else if (v.getId() == R.id.custom_submit_tv_btn) {
            // When a crop has produced a valid file at avatarPath, it is sent with the profile;
            // otherwise an empty path sends only the profile fields.
            if (FileUtil.isFileValid(avatarPath, "")) {
                //本地有头像
                new UserInfoRequest(UserCenterActivity.this, avatarPath, userInfo, new ResultCallback() {
                    @Override
                    public void onResult(Object output) {
                        // The page closes once the request reports a result. Messages are ignored,
                        // so the page stays open in that case.
                        finish();
                    }

                    @Override
                    public void onMessage(String message) {

                    }
                });
            } else {
                new UserInfoRequest(UserCenterActivity.this, "", userInfo, new ResultCallback() {
                    @Override
                    public void onResult(Object output) {
                        finish();
                    }

                    @Override
                    public void onMessage(String message) {

                    }
                });
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result is checked, which is CAMERA because openCamera lists it first;
            // the camera launch from openCamera is repeated here.
            case PERMISSION_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!isSdCardMounted()) {
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_no_SD_card_for_the_device), false);
                    } else {
                        cameraUri = Uri.fromFile(photoFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraUri = FileProvider.getUriForFile(UserCenterActivity.this, CommonUtils.getPackageName() + ".fileprovider", photoFile);
                        }
                        try {
                            ImagePicker.openCamera(this, cameraUri, REQUEST_CAMERA);
                        } catch (Exception e) {
                            CommonUtils.showToast(AppContext.application.getString(R.string.fy_access_system_album_error), false);
                        }
                    }
                } else {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_please_open_the_camera), false);
                }
                break;
            }
            case PERMISSION_ALBUM: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        ImagePicker.openAlbum(this, REQUEST_ALBUM);
                    } catch (Exception e) {
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_access_system_album_error), false);
                    }
                } else {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_please_allow_the_operation_of_SD), false);
                }
                break;
            }
            // Follows the request made on a cancelled pick; it only tells the user the outcome.
            case PERMISSION_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_revise_the_head), false);
                } else {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_please_allow_the_operation_of_SD), false);
                }
                break;
            }
        }
    }

    /**
     * Remembers the source image of the last cropImage call.
     */
    protected static Uri cropSourceUri;
    /**
     * A fixed name, so each capture overwrites the previous photo.
     */
    private File photoFile = new File(CommonUtils.getStoragePath() + "/fread//" + "photo.jpg");
    /**
     * Field initializers run in declaration order, so avatarPath is already set here. A later
     * reassignment of avatarPath by saveAvatarBitmap does not move this file.
     */
    private File cropFile = new File(avatarPath);

    private void saveAvatarBitmap(Bitmap avatar_bmp) {
        // Writes a PNG named with the current millisecond count into the external storage root.
        // avatarPath becomes its path, or null when saving fails.
        avatarPath = saveBitmapToFile(avatar_bmp, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Reads the bitmap that a crop with return-data hands back in the "data" extra, displays it
     * and saves it to a file.
     */
    protected void handleCropData(Intent data) {//处理裁减数据
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap avatar_bmp = extras.getParcelable("data");
            headImageView.setImageBitmap(avatar_bmp);
            saveAvatarBitmap(avatar_bmp);
        }
    }

    /**
     * Launches the system crop screen with a 1:1 aspect and 150x150 output. The cropped bitmap is
     * returned inline and the result arrives under REQUEST_CROP.
     */
    protected void cropImage(Uri uri) {
        cropSourceUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE_X);
        intent.putExtra("outputY", CROP_SIZE_Y);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * 保存方法
     */
    public static String saveBitmapToFile(Bitmap bm, String path, String filename) {
        // Returns null when storage is not mounted, the bitmap is null or recycled, compression
        // fails, or an I/O error occurs; a file left by a failed write is deleted.
        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File files = new File(path);
            if (!files.exists()) {
                files.mkdirs(); //不存在就新建
            }
            // The extension is always added: path "/a" with filename "123" gives "/a/123.png".
            File file = new File(path, filename + ".png");
            //创建位图图像文件
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                if (bm != null && !bm.isRecycled() && bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    String savedPath = file.getPath();
                    out.flush();
                    filePath = savedPath;
                }
            } catch (FileNotFoundException e) {
                file.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including after a failed write.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filePath;
    }


    @SuppressLint("SimpleDateFormat")
    private String formatDate(Date date) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe. It
        // uses the default locale, as the suppressed lint warning notes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


    /**
     * Only updates the on-screen image; nothing is written to disk here.
     */
    private void setHeadBitmap(Bitmap headBitmap) {
        headImageView.setImageBitmap(headBitmap);
    }

}
