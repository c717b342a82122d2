package com.xy.h5game;

/**
 * Per-game ids that MyApp hands to the SDK.
 */
public class GameIds {
    // Baidu reporting app id; 0 when the game has none.
    public static final long baiduAppId = 0L;
}
