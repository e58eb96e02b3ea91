// Stand-in for Play Games (com.google.android.gms.games): the client that shows the games pop-ups
// (such as "achievement unlocked") over a view. The stand-in draws no pop-ups.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }
}
