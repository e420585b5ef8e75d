/*
 * Tests the feedback screen on a single activity, checked through its view binding and the latest
 * toast.
 */
package com.norratix.jigngs202;

import com.norratix.jigngs202.ui.FeekCommitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class FeedbackTest extends AppTestCase {
    // Cap and counter, empty/whitespace refused, submit closes
    @Test
    public void capEmptyAndSubmit() {
        FeekCommitActivity a = Robolectric.buildActivity(FeekCommitActivity.class).setup().get();
        // 250 copies of one character, built by replacing the NUL chars of a new char array. Only
        // the first 200 are kept.
        a.viewBinding.etContent.setText(new String(new char[250]).replace('\0', '字'));
        assertEquals(200, a.viewBinding.etContent.length());
        assertEquals("200/200", a.viewBinding.tvCount.getText().toString());
        // Three spaces count as empty, so the screen stays open.
        a.viewBinding.etContent.setText("   ");
        tap(a.viewBinding.btnSubmit);
        assertEquals("请输入内容", toast());
        assertFalse(a.isFinishing());
        a.viewBinding.etContent.setText("好");
        assertEquals("1/200", a.viewBinding.tvCount.getText().toString());
        tap(a.viewBinding.btnSubmit);
        assertEquals("提交成功", toast());
        assertTrue(a.isFinishing());
    }
}
