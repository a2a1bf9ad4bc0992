// Stand-in for the Unity engine's player activity, which no registry serves: one solid colour
// stands where the game would run.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity sets a UnityPlayer as its content; this stub sets a plain View.
        View game = new View(this);
        game.setBackgroundColor(Color.rgb(46, 125, 50));
        setContentView(game);
    }
}
