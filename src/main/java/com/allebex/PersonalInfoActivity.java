/*
 * Builds a profile screen. onCreate wires the header buttons, the message area, the ranking text
 * and the two icon-text buttons to onClick, which either finishes the screen or starts another
 * activity. It also sizes a square PlayerPowerView, fills a MyListView with five sample
 * LevelItemPersonal rows through PersonalAdapter, and prepares a share PopupWindow. onDestroy
 * dismisses that popup.
 */
package com.allebex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allebex.adapter.PersonalAdapter;
import com.allebex.customview.DrawableCenterTextView;
import com.allebex.customview.MyListView;
import com.allebex.customview.PlayerPowerView;
import com.allebex.model.LevelItemPersonal;

import java.util.ArrayList;

/**
 * A single onClick serves every clickable view here, and it picks an action by comparing the view
 * id.
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener {
    private MyListView listView;
    private ImageView imageview_photo;
    private TextView textview_allnumber;
    private PlayerPowerView mPlayerPowerView;

    private DrawableCenterTextView textview_xiugai, textview_shezhi;

    private PersonalAdapter personalAdapter;
    /**
     * This is the backing list handed to PersonalAdapter; it is filled once in onCreate.
     */
    private ArrayList<LevelItemPersonal> mItemListItemPersonals;

    //分享弹出框
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);

        imageview_photo = (ImageView) findViewById(R.id.imageview_photo);
        imageview_photo.setImageResource(R.drawable.share_icon_qq);
        textview_allnumber = (TextView) findViewById(R.id.textview_allnumber);
        Drawable mDrawable = getResources().getDrawable(R.drawable.share_icon_ranking_normal);
        // setCompoundDrawables draws a drawable at its own bounds, so each icon needs bounds set
        // first; getAdaptWidth supplies the size.
        mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(20), ETApplication.getInstance().getAdaptWidth(20));
        textview_allnumber.setCompoundDrawables(mDrawable, null, null, null);
        textview_xiugai = (DrawableCenterTextView) findViewById(R.id.textview_xiugai);
        textview_shezhi = (DrawableCenterTextView) findViewById(R.id.textview_shezhi);
        // The same local is reused for each icon, and every getDrawable call here returns a
        // separate drawable for its own text view.
        mDrawable = getResources().getDrawable(R.drawable.porfileiconinformationnormal);
        mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(32), ETApplication.getInstance().getAdaptWidth(32));
        textview_xiugai.setCompoundDrawables(mDrawable, null, null, null);
        mDrawable = getResources().getDrawable(R.drawable.porfileiconsetnormal);
        mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(32), ETApplication.getInstance().getAdaptWidth(32));
        textview_shezhi.setCompoundDrawables(mDrawable, null, null, null);
        textview_xiugai.setOnClickListener(this);
        textview_shezhi.setOnClickListener(this);

        FrameLayout layout_message = (FrameLayout) findViewById(R.id.layout_message);
        layout_message.setOnClickListener(this);

        initPopuptWindow();

        FrameLayout ppview = (FrameLayout) findViewById(R.id.player_power);
        textview_allnumber.setOnClickListener(this);
        /** 设置背景图片为正方形*/
        int width = ETApplication.getInstance().getScreenWidth() - ETApplication.getInstance().getScreenWidth() / 4;
        // width is three quarters of the screen width, for example 1080 - 1080/4 = 810. It becomes
        // the container's height, while the container itself fills the parent's width.
        LinearLayout.LayoutParams ppviewlp = ETApplication.getInstance().getLinLayoutParams(LayoutParams.MATCH_PARENT, width);
        ppview.setLayoutParams(ppviewlp);

        // width is used for both sides in the constructor and in the layout params, so the power
        // view is an 810 x 810 square in the example, centred in its container.
        mPlayerPowerView = new PlayerPowerView(PersonalInfoActivity.this, width, width);
        ppview.addView(mPlayerPowerView);
        FrameLayout.LayoutParams mPlayerPowerViewlp = new FrameLayout.LayoutParams(width, width);
        mPlayerPowerViewlp.gravity = Gravity.CENTER;
        mPlayerPowerView.setLayoutParams(mPlayerPowerViewlp);
        // The six values given to setPower are fixed in code.
        mPlayerPowerView.setPower(1, 2, 3, 4, 5, 6);

        listView = (MyListView) findViewById(R.id.listView);
        mItemListItemPersonals = new ArrayList<>();
        // Each sample row gets level 1 + 2i and number 10 + 20i, so the five rows hold levels 1,
        // 3, 5, 7, 9 and numbers 10, 30, 50, 70, 90.
        for (int i = 0; i < 5; i++) {
            LevelItemPersonal itemPersonal = new LevelItemPersonal();
            itemPersonal.setName("MySQL");
            itemPersonal.setLevel(1 + i * 2);
            itemPersonal.setNumber(10 + i * 20);
            mItemListItemPersonals.add(itemPersonal);
        }
        personalAdapter = new PersonalAdapter(PersonalInfoActivity.this, mItemListItemPersonals);
        listView.setAdapter(personalAdapter);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The scroll reset runs on the UI thread 100 ms later, after the content, including the
        // list, has been laid out, and it returns the ScrollView to the top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 100);

    }

    @Override
    public void onClick(View v) {
        Intent intentPersonal;
        // Ids with no matching case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_left:
                // The left header button closes this screen and returns to the previous one.
                finish();
                break;
            case R.id.btn_right:
                // The right header button starts another instance of this same activity on top of
                // the current one.
                intentPersonal = new Intent(this, PersonalInfoActivity.class);
                startActivity(intentPersonal);
                break;
            case R.id.layout_message:
                Intent intentMessage = new Intent(this, MessageActivity.class);
                startActivity(intentMessage);
                break;
            case R.id.textview_allnumber:
                Intent intentRanking = new Intent(this, RankingActivity.class);
                startActivity(intentRanking);
                break;
            case R.id.textview_xiugai:
                Intent intentEdit = new Intent(this, PersonalInfoEditActivity.class);
                startActivity(intentEdit);
                break;
            case R.id.textview_shezhi:
                Intent intentSet = new Intent(this, SetActivity.class);
                startActivity(intentSet);
                break;
            default:
                break;
        }
    }

    /**
     * 分享弹框
     */
    private void initPopuptWindow() {
        // With a null parent, the inflated root's XML layout params are not applied; the
        // PopupWindow constructor below sets the size to MATCH_PARENT in both directions instead.
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);

        TextView btn_qq = (TextView) popupWindow.findViewById(R.id.btn_qq);
        Drawable mDrawable = getResources().getDrawable(R.drawable.share_icon_qq);
        mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(120), ETApplication.getInstance().getAdaptWidth(120));
        // The padding of 15 is in raw pixels, unlike the icon size, which goes through
        // getAdaptWidth.
        btn_qq.setCompoundDrawablePadding(15);
        btn_qq.setCompoundDrawables(null, mDrawable, null, null);
        TextView btn_wechat = (TextView) popupWindow.findViewById(R.id.btn_wechat);
        mDrawable = getResources().getDrawable(R.drawable.share_icon_weixin);
        mDrawable.setBounds(0, 0, ETApplication.getInstance().getAdaptWidth(120), ETApplication.getInstance().getAdaptWidth(120));
        btn_wechat.setCompoundDrawablePadding(15);
        btn_wechat.setCompoundDrawables(null, mDrawable, null, null);
        ImageView btn_cancel = (ImageView) popupWindow.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPopupWindow is assigned below, before this listener can ever run, because a
                // click can only come after the window has been built.
                mPopupWindow.dismiss();
            }
        });
        // The final true makes the popup focusable, which lets the key listener set on its content
        // view receive the back key.
        mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusableInTouchMode(true);
        mPopupWindow.setFocusable(true);

        popupWindow.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning true consumes the back key, so only the popup closes and the activity
                // stays open. Other keys return false and get their usual handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    //点击了返回键
                    mPopupWindow.dismiss();
                    return true;
                } else {
                    //其他键正常处理
                    return false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy so its window does not outlive the
        // activity. The null check covers the case where onCreate stopped before the popup was
        // created.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
