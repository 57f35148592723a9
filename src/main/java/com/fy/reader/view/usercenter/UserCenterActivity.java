/*
 * Shows the signed-in user's profile and lets the user edit avatar, nickname, sex, birthday and
 * location before sending the changes to the server. initViews reads the current UserInfo, finds
 * the views and fills them from it, and hands province.json to AsyncLoader, whose onLoaded
 * callback builds the three pickers. Each picker or dialog writes the chosen value both to its
 * label and to the shared userInfo object, which the submit button sends together with avatarPath.
 * A new avatar goes through a chooser dialog, then the gallery (request 0) or the camera (request
 * 1), then the system cropper (request 2). The cropped bitmap is shown at once and saved as a PNG
 * whose path becomes avatarPath.
 */
package com.fy.reader.view.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.fy.common.external.AsyncLoader;
import com.fy.common.external.CircleImageView;
import com.fy.common.external.UserInfoProvider;
import com.fy.common.model.UserInfo;
import com.fy.reader.data.request.UserInfoSubmitTask;
import com.fy.reader.bookshelf.util.BitmapLoader;
import com.fy.reader.model.City;
import com.fy.reader.model.Province;
import com.fy.reader.view.usercenter.widget.pickview.OptionsPickerView;
import com.fy.reader.view.usercenter.widget.pickview.TimePickerView;
import com.fy.reader.view.usercenter.widget.pickview.listener.CustomLayoutListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.android.R;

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
 * The picker fields stay null until the province loader calls initPickers, so onClick checks each
 * one for null before showing it.
 */
public class UserCenterActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private RelativeLayout headBtn;
    private RelativeLayout nickBtn;
    private RelativeLayout sexBtn;
    private RelativeLayout birthBtn;
    private RelativeLayout localBtn;
    // 头像
    private CircleImageView headImage;
    // 昵称显示
    private TextView nickText;
    // 性别
    private TextView sexText;
    // 出生日期
    private TextView birthText;
    // 所在地
    private TextView localText;
    private NicknameDialog nickDialog;
    private OptionsPickerView localPicker;

    private OptionsPickerView sexPicker;

    /**
     * A position in this list is the sex code: choosing position 0 or 1 stores the string "0" or
     * "1" in userInfo, and refreshUserInfo parses that string back into a position to pick the
     * label.
     */
    private ArrayList<String> sexOptions = new ArrayList<String>(Arrays.asList("男", "女"));
    private TimePickerView birthPicker;
    /**
     * Runs parallel to provinces: entry i holds the city list of province i and feeds the second
     * column of the location picker.
     */
    private ArrayList<ArrayList<City>> cityLists = new ArrayList<ArrayList<City>>();
    /**
     * Filled from province.json in the loader's load step; it is null before that, or if the file
     * cannot be read.
     */
    List<Province> provinces;
    private UserInfo userInfo;
    /**
     * Path of the last saved cropped avatar, passed to the submit task; it stays null until a crop
     * is saved, and saveAvatar sets it back to null if a save fails.
     */
    private String avatarPath;

    /**
     * Holds the camera's output file while a photo is taken, then the image handed to the cropper.
     * Being static, it is one value shared by every instance of this class.
     */
    protected static Uri captureUri;

    /**
     * Writes the bitmap as a PNG named fileName plus ".png" inside outPath, creating the directory
     * first if it is missing. For example, outPath "/sdcard" and fileName "123" give
     * "/sdcard/123.png". It returns that path, or null when external storage is not mounted, the
     * bitmap is null or recycled, compression fails, or an I/O exception is thrown.
     */
    public static String saveBitmap(Bitmap bitmap, String outPath,
                                    String fileName) {
        String result = null;
        // 判断是否可以对SDCard进行操作
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fPath = new File(outPath);
            if (!fPath.exists()) {
                fPath.mkdirs();
            }
            File file = new File(outPath, fileName + ".png");
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                // The finally block still closes the stream when this early return is taken.
                if (bitmap == null || bitmap.isRecycled() == true) {
                    return null;
                }
                // PNG is lossless, so Android ignores the quality value of 100 for this format.
                boolean success = bitmap
                        .compress(Bitmap.CompressFormat.PNG, 100, fout);
                if (success) {
                    result = file.getPath();
                    // Flushed before the finally block closes the stream, so the whole image
                    // reaches the file.
                    fout.flush();
                } else {
                    result = null;
                }
            } catch (FileNotFoundException e) {
                // A file that could not be written completely is removed, so no broken image stays
                // behind.
                file.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                try {
                    if (fout != null) {
                        fout.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }



    /**
     * The pattern pads month and day with zeros, so month 3, day 5 becomes "-03-05"; this string
     * is both shown and stored as the birthday.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * The current time in milliseconds serves as the file name, so each crop writes a new file in
     * the root of external storage. The result replaces avatarPath, also with null when the save
     * fails.
     */
    private void saveAvatar(Bitmap bitmap) {
        avatarPath = saveBitmap(bitmap, Environment.getExternalStorageDirectory()
                .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The back and submit buttons are looked up here instead of being kept in fields, because
     * nothing else in the class needs them.
     */
    private void bindClickListeners() {
        findViewById(R.id.nva_back).setOnClickListener(this);
        headBtn.setOnClickListener(this);
        nickBtn.setOnClickListener(this);
        sexBtn.setOnClickListener(this);
        birthBtn.setOnClickListener(this);
        localBtn.setOnClickListener(this);
        findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    /**
     * Called from the province loader's onLoaded, so provinces and cityLists are already filled at
     * this point, unless reading the JSON failed.
     */
    private void initPickers() {
        // 日期选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The range runs from 1 January 1900 up to today, and the picker opens on today.
        startDate.set(1900, Calendar.JANUARY, 1);
        // The picker is limited to year, month and day; confirming a date writes the formatted
        // string to the label and to userInfo.
        birthPicker = new TimePickerView.TimePickerBuilder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String birth = formatDate(date);
                birthText.setText(birth);
                userInfo.setBirthday(birth);
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setDate(selectedDate)
                .setRangeDate(startDate, selectedDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomLayoutListener() {

                    // The custom layout replaces the picker's own buttons. Finish must call
                    // returnData so that onTimeSelect runs, and cancel only dismisses the picker
                    // without changing any data.
                    @Override
                    public void customLayout(View v) {
                        final TextView finishBtn = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelBtn = (TextView) v.findViewById(R.id.tv_cancel);
                        finishBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthPicker.returnData(finishBtn);
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthPicker.dismiss();
                            }
                        });
                    }
                }).setDividerColor(getResources().getColor(R.color.usercenter_pick_line_color)).build();
        //地区选择器
        localPicker = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Guards against a missing list or an index past its end; with five provinces,
                // options1 = 5 returns with nothing changed.
                if (provinces == null || provinces.size() <= options1) {
                    return;
                }
                // The second column is checked against the chosen province's own city list,
                // because provinces have different numbers of cities.
                if (provinces.get(options1) == null || provinces.get(options1).getCitylist().size() <= options2) {
                    return;
                }
                // Province and city names are joined by a single space; refreshUserInfo later
                // shows this stored string exactly as it is.
                String locationInfo = provinces.get(options1).getPickerViewText() + " " + provinces.get(options1).getCitylist()
                        .get(options2).getPickerViewText();
                localText.setText(locationInfo);
                userInfo.setLocation(locationInfo);
            }
        })
                .setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishBtn = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelBtn = (TextView) v.findViewById(R.id.tv_cancel);
                        finishBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                localPicker.returnData(finishBtn);
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                localPicker.dismiss();
                            }
                        });
                    }
                }).build();

        // cityLists is set only where it is declared, so here only provinces can be null, namely
        // after a read failure; in that case the picker gets no data.
        if (provinces != null && cityLists != null) {
            localPicker.setPicker(provinces, cityLists);
        }
        //性别选择器

        sexPicker = new OptionsPickerView.OptionsPickerBuilder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is an index into sexOptions, so the label and the stored code always
                // refer to the same entry.
                sexText.setText(sexOptions.get(options1));
                userInfo.setSex(options1 + "");
            }
        })
                .setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishBtn = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelBtn = (TextView) v.findViewById(R.id.tv_cancel);
                        finishBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sexPicker.returnData(finishBtn);
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sexPicker.dismiss();
                            }
                        });
                    }
                }).build();
        if (sexOptions != null) {
            sexPicker.setPicker(sexOptions);
        }

    }

    /**
     * Reading and parsing the JSON happen in the loader's load step, and the pickers are built in
     * onLoaded. refreshUserInfo runs right away without waiting for the loader, since it needs
     * only userInfo, sexOptions and the views.
     */
    private void loadProvinceData() {
        new AsyncLoader(new AsyncLoader.LoadCallback() {

            @Override
            public Object load() {
                try {
                    InputStreamReader isr = new InputStreamReader(getAssets().open(
                            "province.json"), "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, which does not matter here because JSON does not
                    // need line breaks between its tokens.
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }
                    br.close();
                    isr.close();
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the List<Province> element type, so
                    // Gson builds Province objects and not generic maps.
                    provinces = gson.fromJson(builder.toString(),
                            new TypeToken<List<Province>>() {
                            }.getType());

                    // Each call appends to cityLists, so it lines up with provinces index by index
                    // as long as this runs once per activity.
                    for (int i = 0; i < provinces.size(); i++) {
                        cityLists.add(provinces.get(i).getCitylist());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The return value is not used; the loaded data is kept in the fields instead.
                return null;
            }

            @Override
            public void onLoaded(Object o) {
                initPickers();
            }
        });
        refreshUserInfo();
    }

    /**
     * Copies each non-empty field of userInfo into its view and leaves the layout's default text
     * for empty fields. The avatar is fetched from its URL by BitmapLoader, and the default head
     * image is shown if that fails.
     */
    private void refreshUserInfo() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            BitmapLoader.load(this,userInfo.getAvatarUrl(),new BitmapLoader.Callback(){
                @Override
                public void onFailure() {
                    headImage.setImageResource(R.mipmap.userinfo_head_default);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (null != bitmap && !bitmap.isRecycled()) {
                        headImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
            nickText.setText(userInfo.getNickname() + "");
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSex())) {
            // The stored sex is an index, so "1" shows the second entry of sexOptions.
            sexText.setText(sexOptions.get(Integer.parseInt(userInfo.getSex())) + "");
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getBirthday())) {
            birthText.setText(userInfo.getBirthday());
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLocation())) {
            localText.setText(userInfo.getLocation());
        }
    }

    /**
     * Launches the system crop action on uri with request code 2 and asks for a 1:1 area scaled to
     * 150 by 150 pixels.
     */
    protected void startCrop(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }

        captureUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data set, the cropper puts the bitmap into the result extras under "data",
        // and handleCropResult reads it from there.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fy_usercenter_layout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        // userInfo must be set before loadProvinceData, because the refreshUserInfo call made
        // there reads it along with the text views found below.
        userInfo = new UserInfoProvider().getUserInfo();
        headBtn = (RelativeLayout) findViewById(R.id.usercenter_head_btn);
        nickBtn = (RelativeLayout) findViewById(R.id.usercenter_nick_btn);
        sexBtn = (RelativeLayout) findViewById(R.id.usercenter_sex_btn);
        birthBtn = (RelativeLayout) findViewById(R.id.usercenter_borth_btn);
        localBtn = (RelativeLayout) findViewById(R.id.usercenter_local_btn);
        headImage = (CircleImageView) findViewById(R.id.usercenter_head_right_iv);
        nickText = (TextView) findViewById(R.id.usercenter_nick_right_et);
        sexText = (TextView) findViewById(R.id.usercenter_sex_right_tv);
        birthText = (TextView) findViewById(R.id.usercenter_borth_right_tv);
        localText = (TextView) findViewById(R.id.usercenter_local_right_tv);
        loadProvinceData();
        bindClickListeners();
    }


    /**
     * Reads the cropped bitmap from the "data" extra, shows it straight away and saves it, so the
     * submit task can upload the file later.
     */
    protected void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            headImage.setImageBitmap(photo);
            saveAvatar(photo);
        }
    }


    /**
     * Item 0 opens a gallery picker (request 0); item 1 starts the camera (request 1).
     * onActivityResult sends both results on to cropping.
     */
    protected void showAvatarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        String[] items = new String[]{"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intentFromGallery = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        intentFromGallery.setType("image/*");
                        startActivityForResult(intentFromGallery, 0);
                        break;
                    case 1:
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the photo to this file and returns no Uri of its own,
                        // so the file's Uri is kept in captureUri for onActivityResult.
                        captureUri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "image.jpg"));
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                captureUri);
                        startActivityForResult(intentFromCapture, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The gallery returns the chosen image's Uri as the Intent's data.
                    Uri uri = data.getData();
                    startCrop(uri);
                    break;
                case 1:
                    // 拍照返回后裁剪
                    startCrop(captureUri);
                    break;
                case 2:
                    if (data != null)
                        handleCropResult(data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nva_back) {
            finish();
        } else if (v.getId() == R.id.usercenter_head_btn) {//头像上传
            showAvatarDialog();
        } else if (v.getId() == R.id.usercenter_nick_btn) {
            if (nickDialog != null) {
                nickDialog.show();
            } else {
                // The dialog is built once, with the nickname current at that moment; its listener
                // updates both the label and userInfo.
                nickDialog = new NicknameDialog(this, userInfo.getNickname() + "", new NicknameDialog.NicknameListener() {

                    @Override
                    public void onNicknameChanged(String newNickname) {
                        nickText.setText(newNickname + "");
                        userInfo.setNickname(newNickname + "");
                    }
                });
            }
        } else if (v.getId() == R.id.usercenter_sex_btn) {//性别
            if (sexPicker != null) {
                sexPicker.show();
            }
        } else if (v.getId() == R.id.usercenter_borth_btn) {
            if (birthPicker != null) {
                birthPicker.show();
            }
        } else if (v.getId() == R.id.usercenter_local_btn) {
            if (localPicker != null) {
                localPicker.show();
            }
        } else if (v.getId() == R.id.custom_submit_tv_btn) {
            //上传修改信息
            new UserInfoSubmitTask(this, avatarPath, userInfo, new RequestCallback() {

                // The submit task sends userInfo and avatarPath, which is null when no new avatar
                // was saved. Success closes the screen; on failure nothing happens, so the edits
                // stay on screen.
                @Override
                public void onSuccess(Object t) {
                    finish();
                }

                @Override
                public void onFailure(String message) {
                }
            });

        }

    }
}
