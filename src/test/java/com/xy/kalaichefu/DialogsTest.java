/*
 * Shows each of the app's dialogs on a plain host activity, checks the texts they display, and
 * clicks their real buttons by finding the views that show the button texts. Every listener
 * appends a tag to calls, so the single string compared at the end proves both that each button
 * reached its listener and the order of the calls.
 */
package com.xy.kalaichefu;

import static com.xy.kalaichefu.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xy.kalaichefu.dialog.CommonDialog;
import com.xy.kalaichefu.dialog.CommonDialog_two;
import com.xy.kalaichefu.dialog.LoadingDialog;
import com.xy.kalaichefu.dialog.ShareDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's dialogs as their callers use them: texts shown, real buttons reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void dialogsShowTextsAndCallTheirListeners() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        LoadingDialog loading = new LoadingDialog(host, R.style.loading_dialog, "正在加载");
        loading.showDialog();
        assertEquals("正在加载", ((TextView) loading.findViewById(R.id.tv_load)).getText().toString());
        loading.onBackPressed(); // cannot be cancelled by the user
        assertTrue(loading.isShowing());
        loading.cancelDialog();
        assertFalse(loading.isShowing());

        CommonDialog_two input = new CommonDialog_two(host).setOnClickBottomListener(new CommonDialog_two.OnClickBottomListener() {
            public void onPositiveClick() { calls.append("two+"); }
            public void onNegtiveClick() { calls.append("two-"); }
        });
        input.show();
        assertTrue(input.findViewById(R.id.editTextTextPersonName).isFocused());
        WindowManager.LayoutParams window = input.getWindow().getAttributes(); // takes input; the keyboard comes with the focus
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE, window.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        // click() presses the positive button first and then the negative one, matching the "+"
        // then "-" tags expected at the end.
        click(input, "确定", "取消");

        CommonDialog.OnClickBottomListener share = listener("share");
        ShareDialog shareDialog = new ShareDialog(host).setOnClickBottomListener(share);
        shareDialog.show();
        // 朋友圈 reaches onPositiveClick and 微信好友 reaches onNegtiveClick.
        click(shareDialog, "朋友圈", "微信好友");
        // Cancel closes the dialog without calling the listener; the expected string has no third
        // share tag.
        shareDialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(shareDialog.isShowing());

        CommonDialog common = new CommonDialog(host).setTitle("确认报名").setType("场次一").setNum("3台")
                .setContent(Arrays.asList("保证金 500 元")).setOnClickBottomListener(listener("common"));
        common.show();
        for (String text : new String[] {"确认报名", "场次一", "3台", "保证金 500 元"}) assertShows(common, text);
        click(common, "确定", "取消");

        // which is DialogInterface.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2), so the expected
        // string reads custom-1custom-2.
        DialogInterface.OnClickListener custom = (d, which) -> calls.append("custom" + which);
        CustomDialog confirm = new CustomDialog.Builder(host).setTitle("提示").setMessage("确认要清空消息列表吗?")
                .setPositiveButton("确定", custom).setNegativeButton("取消", custom).create();
        confirm.show();
        assertShows(confirm, "确认要清空消息列表吗?");
        click(confirm, "确定", "取消");

        agreementDialog agreement = new agreementDialog(host).setOnClickBottomListener(new agreementDialog.OnClickBottomListener() {
            public void onPositiveClick() { calls.append("agree+"); }
            public void oncancelClick() { calls.append("agree-"); }
        });
        agreement.show();
        assertShows(agreement, "用户协议和隐私政策");
        click(agreement, "同意", "不同意");

        assertEquals("two+two-share+share-common+common-custom-1custom-2agree+agree-", calls.toString());
    }

    private CommonDialog.OnClickBottomListener listener(String name) {
        return new CommonDialog.OnClickBottomListener() {
            public void onPositiveClick() { calls.append(name + "+"); }
            public void onNegtiveClick() { calls.append(name + "-"); }
        };
    }

    /** Clicks the visible views showing these texts, in order (a text inside a clickable row clicks the row). */
    private static void click(Dialog dialog, String... texts) {
        for (String text : texts) {
            // Fails with the text as its message when no view shows it.
            android.view.View v = assertShows(dialog, text);
            while (!v.isClickable()) v = (android.view.View) v.getParent();
            v.performClick();
        }
    }

    private static android.view.View assertShows(Dialog dialog, String text) {
        // Searches the dialog's whole window, not only its content view, and assertNotNull fails
        // naming the missing text.
        android.view.View v = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        return v;
    }
}
