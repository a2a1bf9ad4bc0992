package com.welvario.common;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: the Unity player runs the game in it.
 */
public class MainActivity extends UnityPlayerActivity {
}
