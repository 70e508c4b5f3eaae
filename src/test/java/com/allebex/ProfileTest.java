/*
 * Walks the personal pages: the member page and its links, editing and saving profile fields,
 * taking an avatar from the gallery through crop and upload, the settings screen, the message
 * tabs, and the ranking with its paging, skill picker and member page. Each test starts from a
 * freshly registered member through myPage, and editScreen waits for the phone number so the
 * profile has loaded before fields are read. Where the app starts a screen for a result, the test
 * opens that screen from the recorded intent and feeds its result back with receiveResult, because
 * Robolectric only records started activities. Saved values are checked by opening the edit screen
 * again.
 */
package com.allebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.allebex.customview.CustomViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    PersonalInfoActivity myPage() {
        HomePageActivity home = register("13800000001", "小明", "secret1");
        // btn_left on the home screen leads to the member page.
        click(home, R.id.btn_left);
        return next(home, PersonalInfoActivity.class);
    }

    PersonalInfoEditActivity editScreen(Activity from) {
        click(from, R.id.textview_xiugai);
        PersonalInfoEditActivity edit = next(from, PersonalInfoEditActivity.class);
        // The phone number is filled only once the profile has loaded, so a non-empty value
        // signals that all fields are ready.
        waitFor(() -> text(edit, R.id.textview_phone).length() > 0);
        return edit;
    }

    /** Whether the edit screen's avatar shows the red picture the test's crop app made. */
    static boolean showsRed(Activity edit) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // Samples the middle pixel with loose bounds, since the picture went through JPEG and
        // scaling and its exact color is not kept.
        int color = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Color.red(color) > 200 && Color.green(color) < 50;
    }

    @Test
    public void myPageLinksToEditSettingsMessagesAndRanking() {
        PersonalInfoActivity me = myPage();
        // Five rows are expected in the member page's list.
        assertEquals(5, ((ListView) me.findViewById(R.id.listView)).getAdapter().getCount());
        int[] links = {R.id.textview_xiugai, R.id.textview_shezhi, R.id.layout_message, R.id.textview_allnumber};
        Class<?>[] screens = {PersonalInfoEditActivity.class, SetActivity.class, MessageActivity.class,
                RankingActivity.class};
        // Each click must start exactly the matching screen; getNextStartedActivity takes the
        // started intents one at a time, so an extra or missing start shifts every later
        // comparison.
        for (int i = 0; i < links.length; i++) {
            click(me, links[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void editShowsSavesAndRefusesAnEmptyNickname() {
        PersonalInfoActivity me = myPage();
        PersonalInfoEditActivity edit = editScreen(me);
        assertEquals("小明", text(edit, R.id.edittext_nickname));
        assertEquals("13800000001", text(edit, R.id.textview_phone));
        // Age shows this text while it is still unset.
        assertEquals("保密", text(edit, R.id.textview_age));
        // rlyout3 opens a popup whose btn_1 sets the sex that later reads back as 女.
        click(edit, R.id.rlyout3);
        popup().findViewById(R.id.btn_1).performClick();
        type(edit, R.id.edittext_age, "30");
        type(edit, R.id.edittext_company, "某公司");
        click(edit, R.id.textview_save);
        waitForToast("保存成功");

        click(edit, R.id.textview_info);
        // The about-me screen is started for a result, so the test builds it from the recorded
        // intent instead of waiting for it to open.
        Intent toInfo = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditInfoActivity info = open(EditInfoActivity.class, toInfo);
        type(info, R.id.edittext_content, "我会写代码");
        // The counter shows five characters typed out of 800 allowed; 我会写代码 is five characters
        // long.
        assertEquals("5/800", text(info, R.id.textview_number));
        click(info, R.id.textview_save);
        // Passes the about-me screen's result code and intent back to the edit screen, as Android
        // would on return, which leads to the second save.
        shadowOf(edit).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitForToast("保存成功");

        // A new edit screen reloads the profile, so these values prove the saves reached the
        // server rather than lingering in the old screen.
        PersonalInfoEditActivity again = editScreen(me);
        assertEquals("女", text(again, R.id.textview_sex));
        assertEquals("30", text(again, R.id.edittext_age));
        assertEquals("某公司", text(again, R.id.edittext_company));
        assertEquals("我会写代码", text(again, R.id.textview_info_content));

        click(again, R.id.rlyout6);
        assertEquals(PhoneNumberActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A nickname of a single space is refused just like an empty one.
        type(again, R.id.edittext_nickname, " ");
        click(again, R.id.textview_save);
        assertEquals("昵称不能为空", toast());
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        // External storage is marked mounted before the avatar flow; the test later writes the
        // cropped picture to a file path on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalInfoEditActivity edit = editScreen(myPage());
        click(edit, R.id.rlyout1);
        // btn_2 in the avatar popup chooses the gallery, checked here by the GET_CONTENT action.
        popup().findViewById(R.id.btn_2).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The test does not create this file; only its Uri is handed back, and it must be
        // forwarded unchanged as the crop request's data.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        // Acts as the crop app: writes a 64 by 64 red JPEG to the output Uri the app asked for.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The result carries no data, so the app has to read the picture from its own output file.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // Waits through the upload until the edit screen shows the red picture.
        waitFor(() -> showsRed(edit));

        // A fresh member page and edit screen load the avatar again, showing that the uploaded
        // picture is what the profile now names.
        PersonalInfoEditActivity again = editScreen(open(PersonalInfoActivity.class, null));
        waitFor(() -> showsRed(again));

    }

    @Test
    public void settingsOpenChangePhoneAccountAndPassword() {
        PersonalInfoActivity me = myPage();
        click(me, R.id.textview_shezhi);
        SetActivity set = next(me, SetActivity.class);
        // rlyout3 is left out, and each listed row is checked against the one screen it should
        // start.
        int[] rows = {R.id.rlyout1, R.id.rlyout2, R.id.rlyout4};
        Class<?>[] screens = {PhoneNumberActivity.class, MyAccountActivity.class, ChangePWDActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(set, rows[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
        // MyAccount is opened on its own; its back button should just finish it.
        MyAccountActivity account = open(MyAccountActivity.class, null);
        click(account, R.id.btn_left);
        assertEquals(true, account.isFinishing());
    }

    @Test
    public void messagesAskTheServerAndTabsMoveThePager() {
        PersonalInfoActivity me = myPage();
        click(me, R.id.layout_message);
        MessageActivity messages = next(me, MessageActivity.class);
        CustomViewPager pager = (CustomViewPager) messages.findViewById(R.id.vPager);
        assertEquals(0, pager.getCurrentItem());
        // Toasts are cleared so that only ones raised while the messages load are seen.
        ShadowToast.reset();
        // A loading dialog that has appeared and then closed marks the end of the message request;
        // no toast after that means the request did not fail.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, toast());
        // The read-messages tab moves the pager to page 2 and the unread tab to page 1, while page
        // 0 is where it starts.
        click(messages, R.id.btn_messagereaded);
        assertEquals(2, pager.getCurrentItem());
        click(messages, R.id.btn_messagenotread);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void rankingPagesPicksASkillAndOpensAMembersPage() {
        // Eleven members with the distinct phone numbers 13900000000 to 13900000010, one more than
        // the ten rows of the first ranking page.
        for (int i = 0; i < 11; i++) {
            register(String.format("139000000%02d", i), "会员" + i, "pw");
        }
        // The link on the member page is clicked, but the ranking screen is then built directly,
        // since the started activity is only recorded.
        click(open(PersonalInfoActivity.class, null), R.id.textview_allnumber);
        RankingActivity ranking = open(RankingActivity.class, null);
        ListView list = (ListView) ranking.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // Asking for the view of the last row is what makes the list fetch the next page.
        list.getAdapter().getView(9, null, list);
        list.getAdapter().getView(9, null, list);
        // Waits for the eleventh row and for no dialog still showing, so the page load has
        // finished before its row is read.
        waitFor(() -> list.getAdapter().getCount() == 11
                && ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        // The eleventh row's number text is 11, continuing the numbering from the first page.
        assertEquals("11", text(list.getAdapter().getView(10, null, list), R.id.textview_number));

        // The title opens a popup grid of seven skills; choosing the third changes the title to
        // iOS and reloads the list for that skill.
        click(ranking, R.id.textview_title);
        GridView skills = (GridView) popup().findViewById(R.id.gridView);
        assertEquals(7, skills.getAdapter().getCount());
        skills.getAdapter().getView(2, null, skills).findViewById(R.id.layout_root).performClick();
        waitFor(() -> "iOS".equals(text(ranking, R.id.textview_title)));
        // With only new members, the top iOS row is at level 1.
        assertEquals("iOS LV.1", text(list.getAdapter().getView(0, null, list), R.id.textview_level));

        // Tapping a row opens a web screen that loads the member page link carried by that row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WebActivity web = next(ranking, WebActivity.class);
        assertEquals("http://www.quizhub.example/member/1000.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.baseweb_webview)).getLastLoadedUrl());
        // The list keeps its rows after the tap.
        assertFalse(list.getAdapter().isEmpty());
    }
}
