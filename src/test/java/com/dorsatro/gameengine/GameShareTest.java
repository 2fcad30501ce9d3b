/*
 * Checks that sharing through CommonFunction starts a chooser for a result around an ACTION_SEND
 * intent. That intent carries a subject and text, plus a FileProvider content Uri when the image
 * file exists. Only the result for the share's own request code reaches the game, as
 * onGameShareResult. sent() unpacks and checks the intent that was started, and attached() checks
 * the attachment. Without a live activity, neither share call starts anything.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sharing through CommonFunction and GameShareManager (chooser, FileProvider image, result). */
public class GameShareTest extends AppTestBase
{
    /**
     * Eight bytes written as the image file; the attachment check compares only their count.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    private static CommonFunction cf() { return CommonFunction.getInstance(); }

    private String png() throws IOException
    {
        // Saved under the app's files dir, where the FileProvider can map it. Its path is returned
        // as the game would pass it.
        File f = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(PNG);
        }
        return f.getPath();
    }

    // the ACTION_SEND inside the chooser started for a result; asserts type, subject and text
    private Intent sent(IntentForResult r, String type, String subject, String text)
    {
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    // the attachment is a content Uri the app's FileProvider maps back to the saved file
    private static void attached(Intent send)
    {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dorsatro.worldsdiver.fileprovider", uri.getAuthority());
        // The read-grant flag lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider proves the Uri maps back to the saved file: its name and byte
        // count must match.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("shot.png", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(PNG.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void shareSendsTextSubjectAndImageAndReportsItsOwnResult() throws IOException
    {
        cf().initGameShare();
        cf().setGameShareInfo("msg", "cap", "https://example.org/game", png());
        cf().showGameShare();
        IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        attached(sent(r, "image/*", "cap", "msg https://example.org/game"));

        // A result with a different request code is ignored and reaches the game as nothing.
        cf().onActivityResult(r.requestCode + 1, Activity.RESULT_OK, null);
        assertTrue(ShadowCommonFunction.CALLS.isEmpty());
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, null);
        // The chooser's own result reaches the game with RESULT_OK, which is -1.
        assertEquals(Arrays.asList("onCommonCallback onGameShareResult -1"), ShadowCommonFunction.CALLS);
    }

    @Test
    public void mailSendsSubjectBodyAndAttachment() throws IOException
    {
        // The mail variant uses message/rfc822 and passes the body as EXTRA_TEXT.
        cf().showGameShareMail("subj", "body", png());
        attached(sent(shadowOf(activity).getNextStartedActivityForResult(), "message/rfc822", "subj", "body"));
    }

    @Test
    public void withoutImageTextAloneAndWithoutActivityNothing() throws IOException
    {
        // With a path to a file that does not exist, the share falls back to text/plain and
        // carries no stream.
        cf().setGameShareInfo("msg", "cap", "https://example.org/game", new File(activity.getFilesDir(), "none.png").getPath());
        cf().showGameShare();
        Intent send = sent(shadowOf(activity).getNextStartedActivityForResult(), "text/plain", "cap", "msg https://example.org/game");
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Cleared so that the null checks below see only what is started after the activity is
        // destroyed.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        controller.pause().stop().destroy();
        cf().setGameShareInfo("msg", "cap", "https://example.org/game", png());
        cf().showGameShare();
        cf().showGameShareMail("subj", "body", png());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
