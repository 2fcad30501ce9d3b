/*
 * Runs the engine's activity and hands each lifecycle, activity-result and permission callback to
 * the CommonFunction singleton once the engine's own handling has run, except for onDestroy.
 */
package com.dorsatro.worldsdiver;

import android.content.Intent;
import android.os.Bundle;

import com.dorsatro.gameengine.CommonFunction;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the engine's activity, with its lifecycle forwarded to CommonFunction.
 */
public class AppActivity extends Cocos2dxActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initInstance runs before onCreate on the same singleton, and both come after
        // super.onCreate, so the engine's activity is already set up.
        CommonFunction.getInstance().initInstance();
        CommonFunction.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        CommonFunction.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        CommonFunction.getInstance().onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CommonFunction.getInstance().onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CommonFunction.getInstance().onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        CommonFunction.getInstance().onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Teardown runs in the opposite order from the other callbacks: CommonFunction is told
        // before the engine destroys the activity.
        CommonFunction.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for every request code are forwarded; CommonFunction decides which ones it
        // handles.
        CommonFunction.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonFunction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
