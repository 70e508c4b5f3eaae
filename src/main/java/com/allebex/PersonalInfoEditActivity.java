/*
 * Shows and edits the signed-in user's profile. onCreate builds the form and both popups, then
 * getdata fetches the profile and fills the fields when the response arrives. Save, and any
 * returned introduction, send every field through postData. Avatar changes run as a chain: camera
 * or gallery result, then startPhotoZoom, then the crop result in onActivityResult, then
 * getImageToView, saveBitmapFile and postPic. The fields sex, introduce and uritempFile carry
 * state between these callbacks, so each step depends on the one before it having set them.
 */
package com.allebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.allebex.customview.CircleImageView;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.MDUtils;
import com.allebex.tools.MultipartRequest;
import com.allebex.tools.ToastUtils;
import com.allebex.tools.VolleyErrorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the save button and the form rows itself; the back button and the popup
 * buttons use anonymous listeners.
 */
public class PersonalInfoEditActivity extends Activity implements
        View.OnClickListener {

    private TextView textview_phone;
    private EditText edittext_email, edittext_school, edittext_company,
            edittext_nickname, edittext_age, edittext_education;
    /**
     * Label beside the age box: a years unit when the server age is non-zero, otherwise the
     * not-disclosed text.
     */
    private TextView textview_age, textview_sex;
    /**
     * Holds the introduction as displayed; postData reads this label's text, not the introduce
     * field.
     */
    private TextView textview_info_content;

    // 头像
    private CircleImageView photo;

    // 定义可用作popupWindow弹层
    private PopupWindow mPopupWindow;

    /**
     * Full-screen chooser that sets sex; built once in initSexPopuptWindow and reused on every
     * click.
     */
    private PopupWindow mSexPopupWindow;

    /**
     * The same name is used twice: for the camera capture at the storage root, and for the saved
     * cropped image inside the AlleBex folder, which is the file IMAGE_FILE points at.
     */
    private static final String IMAGE_FILE_NAME = "etheadimg.png";

    // 头像保存路径
    private String IMAGE_FILE = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "AlleBex" + File.separator + IMAGE_FILE_NAME;

    /**
     * Current introduction text; it is sent to EditInfoActivity and replaced by that screen's
     * result.
     */
    private String introduce = "";
    /**
     * Sex code: 1 is male, 2 is female, and 3 is what the not-disclosed option sets; any other
     * value from the server is also shown as not disclosed. It is sent as a string, e.g. 2 becomes
     * "2".
     */
    private int sex = 3;

    /**
     * These four request codes tell apart the result flows in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int RESULT_EditInfoActivity = 3;

    /**
     * Set by startPhotoZoom to the crop output file and read by getImageToView, so it is only
     * valid after a crop has been started.
     */
    private Uri uritempFile;

    /**
     * Views must be looked up before the popups and the fetch use them, because the response
     * callback writes straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfoedit);

        ImageView btnback = (ImageView) findViewById(R.id.btn_left);
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }

        });

        TextView textview_save = (TextView) findViewById(R.id.textview_save);
        textview_save.setOnClickListener(this);

        photo = (CircleImageView) findViewById(R.id.photo);

        edittext_nickname = (EditText) findViewById(R.id.edittext_nickname);
        textview_sex = (TextView) findViewById(R.id.textview_sex);
        textview_age = (TextView) findViewById(R.id.textview_age);
        edittext_age = (EditText) findViewById(R.id.edittext_age);
        edittext_education = (EditText) findViewById(R.id.edittext_education);
        textview_phone = (TextView) findViewById(R.id.textview_phone);
        edittext_email = (EditText) findViewById(R.id.edittext_email);
        edittext_school = (EditText) findViewById(R.id.edittext_school);
        edittext_company = (EditText) findViewById(R.id.edittext_company);
        textview_info_content = (TextView) findViewById(R.id.textview_info_content);

        // rlyout1 opens the avatar popup, rlyout3 the sex popup, rlyout4 focuses the age box and
        // rlyout6 opens the phone screen.
        RelativeLayout rlyout1 = (RelativeLayout) findViewById(R.id.rlyout1);
        rlyout1.setOnClickListener(this);

        RelativeLayout rlyout3 = (RelativeLayout) findViewById(R.id.rlyout3);
        rlyout3.setOnClickListener(this);

        RelativeLayout rlyout4 = (RelativeLayout) findViewById(R.id.rlyout4);
        rlyout4.setOnClickListener(this);

        RelativeLayout rlyout6 = (RelativeLayout) findViewById(R.id.rlyout6);
        rlyout6.setOnClickListener(this);

        TextView textview_info = (TextView) findViewById(R.id.textview_info);
        textview_info.setOnClickListener(this);
        textview_info_content.setOnClickListener(this);

        // Both popups must exist before onClick can call showAtLocation on them.
        initPopuptWindow();
        initSexPopuptWindow();

        // The fetch is asynchronous, so anything typed before the response arrives is overwritten
        // when the fields are filled.
        getdata();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_save:
                // The length check trims, so a nickname of only spaces is rejected, but the
                // untrimmed text is what gets sent.
                if (edittext_nickname.getText().toString().trim().length() > 0) {

                    // Arguments follow postData's parameter order; sex is an int turned into a
                    // string, e.g. 1 becomes "1".
                    postData(edittext_company.getText().toString(),
                            edittext_school.getText().toString(), edittext_email
                                    .getText().toString(), edittext_age
                                    .getText().toString(), sex + "",
                            edittext_education.getText().toString(),
                            edittext_nickname.getText().toString(),
                            textview_info_content.getText().toString());
                } else {
                    ToastUtils.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.rlyout1:
                // Anchored to the clicked row at the bottom edge; the window is full screen, so it
                // covers the form.
                mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rlyout3:
                mSexPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rlyout4:

                edittext_age.requestFocus();
                // Puts the cursor after the last character, e.g. for "25" at position 2, so typing
                // appends.
                edittext_age.setSelection(edittext_age.getText().toString()
                        .length());
                break;
            case R.id.rlyout6:
                Intent intent6 = new Intent(this, PhoneNumberActivity.class);
                startActivity(intent6);

                break;
            case R.id.textview_info:
            case R.id.textview_info_content:
                // The label and its content both open the editor with the current text; the edited
                // text comes back under RESULT_EditInfoActivity.
                Intent intent1 = new Intent(this, EditInfoActivity.class);
                intent1.putExtra("introduce", introduce);
                startActivityForResult(intent1, RESULT_EditInfoActivity);
                break;
        }
    }

    // 获取数据，展示个人信息
    private void getdata() {
        // The dialog stays up until either the success listener or the error listener dismisses
        // it.
        final ProgressDialog progress = ProgressDialog.show(this, null,
                "获取数据中...");
        String url = "http://www.exam-site.example/api/login_user.api.php";

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CommonFunction.showLog(response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status of 1 means success; any other status shows the server's msg
                            // instead.
                            int status = jsonObject.getInt("status");
                            if (status == 1) {

                                JSONObject data = jsonObject.getJSONObject("data");

                                edittext_nickname.setText(data.getString("nick_name"));

                                // The code is kept in the sex field, so a later save sends it back
                                // unless the user picks another option.
                                sex = data.getInt("sex");
                                if (sex == 2) {
                                    textview_sex.setText("女");
                                } else if (sex == 1) {
                                    textview_sex.setText("男");
                                } else {
                                    textview_sex.setText("保密");
                                }

                                // An age of 0 means not disclosed: the age box is left unchanged
                                // and only the label changes.
                                if (data.getInt("age") != 0) {
                                    edittext_age.setText(data.getInt("age")
                                            + "");
                                    textview_age.setText("岁");
                                } else {
                                    textview_age.setText("保密");
                                }

                                textview_phone.setText(data
                                        .getString("user_name"));
                                edittext_email.setText(data.getString("email"));
                                edittext_education.setText(data
                                        .getString("educational_background"));
                                edittext_school.setText(data
                                        .getString("graduate_institutions"));

                                // An empty server value leaves both introduce and the label as
                                // they were, so introduce stays "" on a first load.
                                if (data.getString("introduce") != null
                                        && !data.getString("introduce").equals(
                                        "")) {
                                    introduce = data.getString("introduce");
                                    textview_info_content.setText(data.getString("introduce"));
                                }
                                edittext_company.setText(data
                                        .getString("company"));

                                // The server gives a relative path, which is joined to the image
                                // host prefix; the listener shows loadbg while loading and on
                                // error.
                                String headimage = data.getString("headimage");

                                ImageLoader.ImageListener listener = ImageLoader
                                        .getImageListener(photo,
                                                R.drawable.loadbg,
                                                R.drawable.loadbg);
                                // 注意传入完整的imageurl地址，在原来的url前面加前缀
                                ETApplication
                                        .getInstance()
                                        .getImageLoader()
                                        .get("http://data.exam-site.example"
                                                + headimage, listener);

                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.makeText(getApplicationContext(),
                                        msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response or a missing key lands here, and the generic
                            // error message is shown.
                            ToastUtils.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                        }
                        // This sits outside the try, so the dialog closes after both success and
                        // parse failure.
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils
                        .makeText(
                                getApplicationContext(),
                                VolleyErrorHelper
                                        .getMessage(
                                                error,
                                                getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                // Network or server errors close the dialog too, so the screen is never left
                // blocked.
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // The request JSON is built by concatenation; the uid goes between quotes exactly
                // as stored.
                String json = "{\"act\":\"getSelfData\",\"uid\":\""
                        + ETApplication.getInstance().getSharePreferenceUtil()
                        .getuid() + "\"}";
                // The payload is encoded with the user key through MDUtils; act and uid travel
                // only inside DATA.
                String miwen = MDUtils.MDEncode(ETApplication.getInstance()
                        .getSharePreferenceUtil().getuserkey(), json);

                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance()
                        .getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance()
                        .getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };

        // Queued and returns at once; the listeners run later when the response arrives.
        ETApplication.getInstance().addToRequestQueue(req);
    }

    /**
     * 头像--初始化弹层
     */
    private void initPopuptWindow() {
        // 获取自定义布局文件popupwindow_avatar.xml的视图
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_avatar, null);
        TextView btn_1 = (TextView) popupWindow.findViewById(R.id.btn_1);
        TextView btn_2 = (TextView) popupWindow.findViewById(R.id.btn_2);

        TextView btn_3 = (TextView) popupWindow.findViewById(R.id.btn_3);

        // Camera option. The popup stays open here and is only dismissed after the crop result, in
        // getImageToView.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 激活系统相机
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The output file is only set when a card is present, so the capture lands at the
                // storage-root path that onActivityResult reads back for CAMERA_REQUEST_CODE.
                if (CommonFunction.hasSdcard()) {
                    intentFromCapture.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    IMAGE_FILE_NAME)));
                }
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
            }
        });

        // Gallery option; the picked image's Uri returns in the result intent's data.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

            }
        });

        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
            }
        });

        // The last argument makes the window focusable, which it needs to receive the back key
        // handled below.
        mPopupWindow = new PopupWindow(popupWindow,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);
        mPopupWindow.setFocusable(true);
        // 按返回键关闭弹层
        popupWindow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 性别--初始化弹层
     */
    private void initSexPopuptWindow() {
        // 获取自定义布局文件popupwindow_sex.xml的视图
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_sex, null);
        TextView btn_0 = (TextView) popupWindow.findViewById(R.id.btn_0);
        TextView btn_1 = (TextView) popupWindow.findViewById(R.id.btn_1);
        TextView btn_2 = (TextView) popupWindow.findViewById(R.id.btn_2);

        TextView btn_3 = (TextView) popupWindow.findViewById(R.id.btn_3);

        // These choices only change local state and the label; nothing is sent until a save.
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 1;
                textview_sex.setText("男");
                mSexPopupWindow.dismiss();

            }
        });

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 2;
                textview_sex.setText("女");

                mSexPopupWindow.dismiss();
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 3;
                textview_sex.setText("保密");
                mSexPopupWindow.dismiss();
            }

        });
        // Cancel leaves sex and the label unchanged.
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSexPopupWindow.dismiss();
            }
        });

        // Built the same way as the avatar popup, with full screen and focusable so the back key
        // reaches the listener.
        mSexPopupWindow = new PopupWindow(popupWindow,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);
        mSexPopupWindow.setFocusable(true);
        // 按返回键关闭弹层
        popupWindow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mSexPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 头像--调用系统裁剪图片
     */
    public void startPhotoZoom(Uri uri) {

        // Sends the image to the system crop action with a fixed 1:1 aspect and a 320 by 320
        // output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);

        // The crop output goes to ethead.jpg at the storage root; keeping the Uri lets
        // getImageToView open the same file later.
        uritempFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/ethead.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The result returns under RESULT_REQUEST_CODE, which leads to getImageToView.
        startActivityForResult(intent, RESULT_REQUEST_CODE);

    }

    /**
     * 头像--将进行剪裁后的图片上传到服务器并且显示到UI界面上
     *
     */
    private void getImageToView() {

        // Stays null if the file cannot be decoded, in which case nothing is saved or uploaded.
        Bitmap photoBitmap = null;
        try {
            // A missing crop file throws here; the error is only logged and the popup is still
            // closed below.
            InputStream in = getContentResolver().openInputStream(uritempFile);
            photoBitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (photoBitmap != null) {
                saveBitmapFile(photoBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs whether or not decoding worked, closing the avatar popup that was left open during
        // capture and crop.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 头像--将bitmap保存为file
     */
    private void saveBitmapFile(Bitmap colorImage) {
        // The same folder as IMAGE_FILE, so postPic uploads exactly the file written here.
        String filepath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "AlleBex";

        File file = new File(filepath);
        // mkdir creates only this one folder level, under the storage root.
        if (!file.exists()) {
            file.mkdir();
        }
        File imagefile = new File(file, IMAGE_FILE_NAME);
        try {
            // Has no effect if the file exists; the FileOutputStream then truncates it, so the old
            // avatar is replaced.
            imagefile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imagefile);
            try {
                // 实现压缩图片的功能，第一个参数是要压缩的格式，第二个参数是压缩后的质量，范围0-100，100代表原图，
                // 第三个参数是一个输出流
                colorImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws.
                fos.close();
            }
            // The upload starts only after the file is fully written and closed.
            postPic();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing or starting the upload ends up here, and nothing is
            // uploaded.
            ToastUtils.makeText(getApplicationContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request code, so nothing changes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery Uri goes straight into the crop step.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:

                    // 判断存储卡是否可以用，可用进行存储
                    if (CommonFunction.hasSdcard()) {
                        // This rebuilds the same path the camera was given as EXTRA_OUTPUT.
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory()
                                        + File.separator + IMAGE_FILE_NAME);

                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        ToastUtils.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }

                    break;

                case RESULT_REQUEST_CODE:
                    getImageToView();
                    break;

                case RESULT_EditInfoActivity:
                    // The editor returns the text wrapped as a Uri, so toString gives the
                    // introduction text back.
                    Uri uri = data.getData();
                    introduce = uri.toString();
                    textview_info_content.setText(introduce);
                    // An edited introduction triggers a full save at once, so unsaved edits in the
                    // other fields are sent as well.
                    postData(edittext_company.getText().toString(), edittext_school
                                    .getText().toString(), edittext_email.getText()
                                    .toString(), edittext_age.getText().toString(), sex + "",
                            edittext_education.getText().toString(),
                            edittext_nickname.getText().toString(),
                            textview_info_content.getText().toString());
                    break;
            }
        }
        // Called for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像到服务器
     */

    private void postPic() {

        final ProgressDialog dialog = ProgressDialog.show(this, null, "上传头像...");
        String url = "http://www.exam-site.example/api/login_user.api.php";

        // Unlike the other two requests, act and uid go here as plain form fields, not inside an
        // encoded DATA value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "saveSelfHeadimage");
        params.put("uid", ETApplication.getInstance().getSharePreferenceUtil()
                .getuid());
        params.put("SID", ETApplication.getInstance().getSharePreferenceUtil()
                .getSID());
        params.put("SN", ETApplication.getInstance().getSharePreferenceUtil()
                .getSN());

        // Points at the PNG that saveBitmapFile just wrote in the AlleBex folder.
        final File file = new File(IMAGE_FILE);

        // The error listener comes before the success listener; the file is sent under the part
        // name "up_images" with params alongside.
        MultipartRequest mr = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils
                        .makeText(
                                getApplicationContext(),
                                VolleyErrorHelper
                                        .getMessage(
                                                error,
                                                getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // data holds the new image's relative path; loading it with the same host
                        // prefix updates the avatar view.
                        String imgurl = jsonObject.getString("data");
                        if (imgurl != null) {
                            ImageLoader.ImageListener listener = ImageLoader
                                    .getImageListener(photo,
                                            R.drawable.loadbg,
                                            R.drawable.loadbg);
                            // 注意传入完整的imageurl地址，在原来的url前面加前缀
                            ETApplication
                                    .getInstance()
                                    .getImageLoader()
                                    .get("http://data.exam-site.example" + imgurl,
                                            listener);
                        }
                    } else if (status == 911) {

                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is still closed on the next line.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }, "up_images", file, params);

        // Add the request to the queue
        ETApplication.getInstance().addToRequestQueue(mr);
    }

    /**
     * Callers pass values in this order: company, school, email, age, sex, education, nickname,
     * introduction.
     */
    private void postData(final String company,
                          final String graduate_institutions, final String email,
                          final String age, final String sex,
                          final String educational_background, final String nick_name,
                          final String introduce) {
        // Modal while the save is in flight; both listeners dismiss it.
        final ProgressDialog progress = ProgressDialog.show(this, null,
                "保存数据中...");
        String url = "http://www.exam-site.example/api/login_user.api.php";

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The server's msg is shown whatever the status; a save does not
                            // change any local state.
                            String msg = jsonObject.getString("msg");

                            ToastUtils.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                                    .show();

                        } catch (JSONException e) {
                            // If msg is missing or the body is not JSON, no toast appears; the
                            // dialog still closes.
                            e.printStackTrace();
                        }
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils
                        .makeText(
                                getApplicationContext(),
                                VolleyErrorHelper
                                        .getMessage(
                                                error,
                                                getApplicationContext()),
                                Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // 用户输入的值需转义，避免引号等字符破坏JSON
                String json = "{\"act\":\"saveSelfData\",\"uid\":" + "\""
                        + ETApplication.getInstance().getSharePreferenceUtil().getuid() + "\","
                        + "\"company\":" + JSONObject.quote(company) + ","
                        + "\"graduate_institutions\":" + JSONObject.quote(graduate_institutions)
                        + "," + "\"email\":" + JSONObject.quote(email) + ","
                        + "\"age\":" + JSONObject.quote(age) + "," + "\"sex\":"
                        + JSONObject.quote(sex) + ","
                        + "\"educational_background\":"
                        + JSONObject.quote(educational_background) + ","
                        + "\"nick_name\":" + JSONObject.quote(nick_name) + ","
                        + "\"introduce\":" + JSONObject.quote(introduce) + "}";

                // Encoded the same way as in getdata, so the server sees the same SID, SN and DATA
                // form.
                String miwen = MDUtils.MDEncode(ETApplication.getInstance()
                        .getSharePreferenceUtil().getuserkey(), json);

                Map<String, String> params = new HashMap<String, String>();
                params.put("SID", ETApplication.getInstance()
                        .getSharePreferenceUtil().getSID());
                params.put("SN", ETApplication.getInstance()
                        .getSharePreferenceUtil().getSN());
                params.put("DATA", miwen);
                return params;
            }

        };

        // Asynchronous; the method returns before the server replies.
        ETApplication.getInstance().addToRequestQueue(req);
    }
}
