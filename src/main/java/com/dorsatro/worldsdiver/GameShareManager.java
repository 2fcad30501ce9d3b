/*
 * Holds one set of share data, replaced as a whole by setShareInfo, and turns it into an
 * ACTION_SEND chooser on the current activity; showShareMail uses its own arguments instead. The
 * chooser is started with REQUEST_SHARE, and the result code that comes back through
 * onActivityResult is passed on as text to the game's onGameShareResult callback.
 */
package com.dorsatro.worldsdiver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dorsatro.gameengine.CommonFunction;

import java.io.File;

/**
 * Shares the game's message, link and saved image through an ACTION_SEND chooser started for a
 * result from the current activity. Images go out as content Uris from the app's FileProvider.
 */
public class GameShareManager
{
    /**
     * Tags the chooser's result so onActivityResult can ignore other requests.
     */
    private static final int REQUEST_SHARE = 2001;

    private static GameShareManager instance = null;

    private String message = "";
    private String caption = "";
    private String url = "";
    private String imagePath = "";

    public static synchronized GameShareManager getInstance()
    {
        if (instance == null) {
            instance = new GameShareManager();
        }
        return instance;
    }

    public void init()
    {
        // Resets the stored message, caption, link and image path to empty strings.
        setShareInfo("", "", "", "");
    }

    public void setShareInfo(String message, String caption, String URL, String imageData)
    {
        this.message = message;
        this.caption = caption;
        this.url = URL;
        this.imagePath = imageData;
    }

    public void showShare()
    {
        // The link is appended after a space only when present: message "Score 10" with no link
        // shares just "Score 10".
        String text = TextUtils.isEmpty(url) ? message : message + " " + url;
        share("text/plain", "image/*", caption, text, imagePath);
    }

    public void showShareMail(String subject, String message, String path)
    {
        share("message/rfc822", "message/rfc822", subject, message, path);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        // RESULT_OK, for example, arrives as "-1".
        CommonFunction.onCommonCallback("onGameShareResult", String.valueOf(resultCode));
    }

    // Attaches the file at path when it exists; type is textType without it, fileType with it.
    private void share(String textType, String fileType, String subject, String text, String path)
    {
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        // With no activity in front, nothing is shared and no result ever comes back.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(textType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A missing path or a directory leaves a text-only share. FileProvider.getUriForFile
        // throws if the file lies outside the paths the app's provider declares.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
            intent.setType(fileType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content Uri through the grant, without a storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SHARE);
    }
}
