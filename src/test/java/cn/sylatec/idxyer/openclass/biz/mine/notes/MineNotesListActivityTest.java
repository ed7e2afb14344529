package cn.sylatec.idxyer.openclass.biz.mine.notes;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import module.OCMineScreens;
import resources.R;
import server.StandInServer;

/** My notes: the courses with notes and their counts; a course's notes; deleting one hands the new count back. */
@RunWith(RobolectricTestRunner.class)
public class MineNotesListActivityTest {

    @Before
    public void start() throws Exception {
        OCMineScreens.start("doctor_li");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsTheCoursesThenOpensOneAndDeletesANote() throws Exception {
        MineNotesListActivity notes = Robolectric.buildActivity(MineNotesListActivity.class).setup().get();
        RecyclerView courses = notes.findViewById(R.id.rv_mine_course_list);
        until(() -> courses.getAdapter().getItemCount() >= 2);
        layout(courses);
        assertEquals("临床思维训练营", text(courses, 0, R.id.tv_my_course_name));
        assertEquals("2个笔记", text(courses, 0, R.id.tv_notes_count));
        assertEquals("心电图快速入门", text(courses, 1, R.id.tv_my_course_name));

        courses.getChildAt(0).performClick();
        Intent opened = shadowOf(notes).getNextStartedActivityForResult().intent;
        assertEquals(102, opened.getIntExtra("courseId", 0));

        CourseNotesDetailActivity detail = Robolectric.buildActivity(CourseNotesDetailActivity.class, opened).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_course_notes_list);
        until(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        assertEquals("先问主诉，再问现病史", text(list, 0, R.id.ftv_notes_content));
        assertEquals("鉴别诊断", text(list, 1, R.id.tv_hour_name));

        list.getChildAt(0).findViewById(R.id.tv_delete_notes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(detail).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("notesCount", 0));
        layout(list);
        assertEquals("从常见病想起", text(list, 0, R.id.ftv_notes_content));
    }

    @Test
    public void editsANoteAndRefusesABlankOne() throws Exception {
        Intent open = new Intent().putExtra("courseId", 102).putExtra("courseType", 2);
        CourseNotesDetailActivity detail = Robolectric.buildActivity(CourseNotesDetailActivity.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_course_notes_list);
        until(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        list.getChildAt(0).findViewById(R.id.tv_edit_notes).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        CourseNotesEditActivity editor = Robolectric.buildActivity(CourseNotesEditActivity.class, edit.intent).setup().get();

        // whitespace alone, with neither mark ticked, is refused
        ((CheckBox) editor.findViewById(R.id.cb_is_import)).setChecked(false);
        ((EditText) editor.findViewById(R.id.et_notes_content)).setText("   ");
        editor.findViewById(R.id.tv_save_notes).performClick();
        assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.et_notes_content)).setText("先问主诉，再问现病史和既往史");
        editor.findViewById(R.id.tv_save_notes).performClick();
        until(editor::isFinishing);
        assertEquals("先问主诉，再问现病史和既往史",
                StandInServer.start().store().find("ocNotes", "id", 1).get("content").getAsString());
        shadowOf(detail).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        layout(list);
        assertEquals("先问主诉，再问现病史和既往史", text(list, 0, R.id.ftv_notes_content));
    }
}
