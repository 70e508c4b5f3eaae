/*
 * Drives the quiz paper end to end through the app's screens: opening a level-up or plain test
 * paper from a home skill row, moving between questions, picking and typing answers, saving, and
 * checking the graded result, the answer record, a resumed paper, a refused home load and a paper
 * whose time runs out. The static helpers build row views straight from adapters and poll with
 * waitFor, because lists and questions fill in asynchronously, so each step waits for the expected
 * question title before it acts. levelUpPaper is shared: it leaves one member with a finished
 * MySQL paper of two right answers out of three, which the grading and record tests both inspect.
 */
package com.allebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.allebex.customview.SelectTextView;

import java.time.Duration;

import org.junit.Test;

public class PaperTest extends AppTest {

    /**
     * Builds a fresh view for the position straight from the adapter, passing no convertView, so
     * it works for rows the ListView has not laid out and always reflects the adapter's current
     * data.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Blocks until the home adapter holds six rows, which the tests treat as the skill list having
     * loaded; every caller that reads or clicks a home row goes through here first.
     */
    static ListView homeList(HomePageActivity home) {
        ListView list = (ListView) home.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 6);
        return list;
    }

    /** Taps a home row's level or test button and opens the paper screen it starts. */
    static LevelUpActivity openPaper(HomePageActivity home, int position, int button) {
        // The click works on a freshly built row view because its listener is set when the adapter
        // builds it, even though this view is not a child of the list.
        row(homeList(home), position).findViewById(button).performClick();
        return next(home, LevelUpActivity.class);
    }

    static void waitForQuestion(LevelUpActivity up, String title) {
        // Questions arrive asynchronously, so every move between questions must wait on the title
        // before checking state or picking, or it would act on the previous question.
        waitFor(() -> title.equals(text(up, R.id.textview_title_q)));
    }

    static void pick(LevelUpActivity up, int position) {
        ListView list = (ListView) up.findViewById(R.id.listView);
        // The position doubles as the item id; on a multiple-choice question picking the same
        // option twice takes it back, as levelUpPaper does.
        list.performItemClick(row(list, position), position, position);
    }

    static boolean picked(ListView list, int position) {
        // Reads the checked state from a newly built row, so it shows what the adapter holds now
        // rather than any earlier view.
        return ((SelectTextView) row(list, position).findViewById(R.id.textview_1)).isChecked();
    }

    /** Takes MySQL's level-up paper: single wrong, multiple right after a pick is taken back, fill-in right with spaces. */
    TestResultActivity levelUpPaper(HomePageActivity home) {
        LevelUpActivity up = openPaper(home, 0, R.id.btn_level);
        waitForQuestion(up, "查询");
        assertEquals("单选", text(up, R.id.textview_question_state));
        // Moves on with nothing picked, leaving the single-choice question unanswered for now; it
        // gets its answer only at the end.
        click(up, R.id.btn_right);
        waitForQuestion(up, "事务");
        assertEquals("多选", text(up, R.id.textview_question_state));
        // Picks options 0 and 2, takes 2 back, then adds 1, so the multiple-choice answer ends as
        // options 0 and 1, which the record test later finds checked as right.
        pick(up, 0);
        pick(up, 2);
        pick(up, 2);
        pick(up, 1);
        click(up, R.id.btn_right);
        waitForQuestion(up, "索引");
        assertEquals("填空", text(up, R.id.textview_question_state));
        // The surrounding spaces are kept on purpose: the record shows the text exactly as typed,
        // while grading still counts it right.
        type(up, R.id.edittext_answer, " INDEX ");
        // Two steps back reach the first question again; the title waits make sure each step has
        // landed before the next.
        click(up, R.id.btn_left);
        waitForQuestion(up, "事务");
        click(up, R.id.btn_left);
        waitForQuestion(up, "查询");
        assertEquals("单选", text(up, R.id.textview_question_state));
        // The first save brings up a confirmation popup; after btn_2 the test is still on the same
        // question and picks again, so this choice does not end the paper.
        click(up, R.id.textview_save);
        popup().findViewById(R.id.btn_2).performClick();
        // Option 1 is a wrong pick, which makes the total two right out of three; the second save
        // then opens the result screen.
        pick(up, 1);
        click(up, R.id.textview_save);
        return next(up, TestResultActivity.class);
    }

    @Test
    public void levelUpPaperIsGradedAndRaisesTheLevel() {
        HomePageActivity home = register("13800000001", "小明", "secret1");
        View first = row(homeList(home), 0);
        assertEquals("MySQL", text(first, R.id.textview_title));
        // Before any paper the skill shows level 1 and zero tests; the leading space is part of
        // the expected text.
        assertEquals(" LV.1", text(first, R.id.textview_level));
        assertEquals("该技能已被测试0次", text(first, R.id.textview_content));

        TestResultActivity result = levelUpPaper(home);
        // Three questions, two right and raising result 1 are read from the extras of the intent
        // that started the result screen.
        assertEquals(3, result.getIntent().getIntExtra("total_num", 0));
        assertEquals(2, result.getIntent().getIntExtra("correct_num", 0));
        assertEquals(1, result.getIntent().getIntExtra("raising_results", 0));
        assertEquals("进阶结果", text(result, R.id.textview_title));
        assertEquals("涵盖知识点：查询、索引、事务", text(result, R.id.textview_bottom2));

        // A newly opened home screen reloads the list, now showing the level raised to 2 and the
        // test count at 1.
        View after = row(homeList(open(HomePageActivity.class, null)), 0);
        assertEquals(" LV.2", text(after, R.id.textview_level));
        assertEquals("该技能已被测试1次", text(after, R.id.textview_content));
    }

    @Test
    public void recordChecksRightOptionsAndTintsTheMembersWrongPick() {
        TestResultActivity result = levelUpPaper(register("13800000001", "小明", "secret1"));
        // textview_bottom3 on the result screen leads to the answer record for the paper just
        // taken.
        click(result, R.id.textview_bottom3);
        RecodeActivity record = next(result, RecodeActivity.class);
        ListView list = (ListView) record.findViewById(R.id.listView);
        // One record row per question, in the order they were asked: single, multiple, fill-in.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("MySQL进阶题目答题记录", text(record, R.id.textview_title));
        assertEquals("正确答案：2", text(record, R.id.textview_right));

        ListView single = (ListView) row(list, 0).findViewById(R.id.myListView);
        // In the record a checked option marks a right answer; the member's wrong pick, option 1,
        // stays unchecked but carries the tint color.
        assertTrue(picked(single, 0));
        View wrong = row(single, 1).findViewById(R.id.textview_1);
        assertFalse(((SelectTextView) wrong).isChecked());
        assertEquals(0xFFFEF4ED, ((ColorDrawable) wrong.getBackground()).getColor());

        ListView multiple = (ListView) row(list, 1).findViewById(R.id.myListView);
        // Both picked options were right, so both are checked, while the unpicked option 2 keeps a
        // plain white background.
        assertTrue(picked(multiple, 0));
        assertTrue(picked(multiple, 1));
        View unpicked = row(multiple, 2).findViewById(R.id.textview_1);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) unpicked.getBackground()).getColor());

        ListView fill = (ListView) row(list, 2).findViewById(R.id.myListView);
        // A fill-in record row lists the member's text as typed, then the right answer, which is
        // the checked one.
        assertEquals(" INDEX ", text(row(fill, 0), R.id.textview_1));
        assertEquals("INDEX", text(row(fill, 1), R.id.textview_1));
        assertTrue(picked(fill, 1));
    }

    @Test
    public void openPaperResumesWithSavedPickAndErrorReport() {
        HomePageActivity home = register("13800000001", "小明", "secret1");
        // Row 1 on the home screen, opened with its test button rather than the level button.
        LevelUpActivity up = openPaper(home, 1, R.id.btn_test);
        waitForQuestion(up, "语言");
        // The first error report is accepted and its label changes; a second report on the same
        // question only brings a refusal toast.
        click(up, R.id.textview_q_error);
        waitForToast("纠错已提交");
        assertEquals("已纠错", text(up, R.id.textview_q_error));
        click(up, R.id.textview_q_error);
        assertEquals("该题已纠错", toast());
        click(up, R.id.textview_hard);
        waitForToast("评价已提交");
        pick(up, 0);
        // Moving right is what keeps the pick; coming back and picking option 1 replaces option 0,
        // since this question takes one option.
        click(up, R.id.btn_right);
        waitForQuestion(up, "UIKit");
        click(up, R.id.btn_left);
        waitForQuestion(up, "语言");
        pick(up, 1);
        click(up, R.id.btn_right);
        waitForQuestion(up, "UIKit");
        click(up, R.id.btn_left);
        waitForQuestion(up, "语言");
        assertFalse(picked((ListView) up.findViewById(R.id.listView), 0));
        // Finishing the screen leaves the paper unfinished, so the next open of the same skill
        // finds it.
        up.finish();

        LevelUpActivity again = openPaper(home, 1, R.id.btn_test);
        // Reopening asks about the unfinished paper; btn_1 carries on, and the saved pick and the
        // error report come back with the question.
        popup().findViewById(R.id.btn_1).performClick();
        waitForQuestion(again, "语言");
        assertEquals("已纠错", text(again, R.id.textview_q_error));
        assertTrue(picked((ListView) again.findViewById(R.id.listView), 1));
        assertFalse(picked((ListView) again.findViewById(R.id.listView), 0));
    }

    @Test
    public void homeRefusedShowsRetryTextAndAsksBeforeExit() {
        register("13800000001", "小明", "secret1");
        // The real key is kept so it can be put back after the refused load.
        String key = stored("userkey");
        // A wrong user key makes the home load fail with a data-check toast and the retry text
        // shown.
        store("userkey", "stale");
        HomePageActivity home = open(HomePageActivity.class, null);
        waitForToast("数据校验失败");
        assertEquals(View.VISIBLE, home.findViewById(R.id.textview_nodata).getVisibility());
        store("userkey", key);
        // With the key restored, tapping the retry text loads the list again and hides that text.
        click(home, R.id.textview_nodata);
        homeList(home);
        assertEquals(View.GONE, home.findViewById(R.id.textview_nodata).getVisibility());
        // The first back press only warns, so the activity must not be finishing.
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void timerEndSubmitsThePaper() {
        HomePageActivity home = register("13800000001", "小明", "secret1");
        LevelUpActivity up = openPaper(home, 2, R.id.btn_test);
        waitForQuestion(up, "组件");
        // Advancing the main looper's clock by 31 minutes lets the paper's countdown run out with
        // nothing answered; the app then submits by itself, so all three questions count as wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        TestResultActivity result = next(up, TestResultActivity.class);
        assertEquals("测试结果", text(result, R.id.textview_title));
        assertEquals("答对：0题　　答错：3题", text(result, R.id.textview_num));
        assertEquals("共回答了3道Android题目", text(result, R.id.textview_title_q));
    }
}
