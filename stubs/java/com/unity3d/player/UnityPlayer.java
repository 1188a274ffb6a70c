/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here. UnitySendMessage prints
 * what would reach the game and keeps it, in order, for the start and the tests to read.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** "gameObject/method/message", one a call. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "/" + method + "/" + message;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
