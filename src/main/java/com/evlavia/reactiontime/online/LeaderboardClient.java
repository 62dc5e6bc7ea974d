package com.evlavia.reactiontime.online;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.m;
import com.badlogic.gdx.utils.r;
import com.badlogic.gdx.utils.z;

public class LeaderboardClient {
    public com.badlogic.gdx.utils.a_2 leaderboard;
    public z updateInfo;

    /**
     * Returns at once; leaderboard stays null until the first response arrives and is then
     * replaced wholesale on each fetch.
     */
    public void fetchLeaderboard(Object sender, String name){
        m.a_2 request = new m.a_2("GET");
        request.a("https://game-api.example/leaderboard.php");
        Gdx.net.a(request, new m.c_2() {
            @Override
            public void a(m.b_2 httpResponse) {
                r json = new r();
                leaderboard =  json.a(com.badlogic.gdx.utils.a_2.class, httpResponse.a());
            }

            @Override
            public void a(Throwable t) {

            }
        });
    }

    /**
     * Runs asynchronously; updateInfo is only set once a response arrives.
     */
    public void checkUpdate(Object sender, String key){
        m.a_2 request = new m.a_2("GET");
        request.a("https://game-api.example/update.php");
        Gdx.net.a(request, new m.c_2() {
            @Override
            public void a(m.b_2 httpResponse) {
                r json = new r();
                updateInfo =  json.a(z.class, httpResponse.a());
                // When an update is reported, open its URL and close the app
                if (updateInfo.a("update").toString().equals("true")) {
                    Gdx.net.a(updateInfo.a("url").toString());
                    Gdx.app.f();
                }
            }

            @Override
            public void a(Throwable t) {
            }
        });
    }
}
