package com.jaltalor.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.sdk.VivoLoginManager;

// The launcher and main screen; the FrameLayout stands for the game's view
public class XActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(24, 26, 32));
        TextView text = new TextView(this);
        text.setText("Game");
        text.setTextColor(Color.WHITE);
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VivoLoginManager.initSdk();
    }

    // The exit dialog of the sign-in SDK decides whether the game ends
    @Override
    public void onBackPressed() {
        VivoLoginManager.exitGame(this);
    }
}
