package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt): an Activity
 * whose content is a FrameLayout where the game's GL view would be, handing itself to
 * Cocos2dxHelper.
 */
public class Cocos2dxActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        setContentView(new FrameLayout(this));
    }
}
