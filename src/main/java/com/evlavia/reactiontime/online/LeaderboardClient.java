/*
 * Sends GET requests to the game server through Gdx.net and keeps the parsed JSON replies in
 * public fields. fetchLeaderboard fills leaderboard with an Array. checkUpdate fills updateInfo
 * with an ObjectMap and, when its "update" entry reads true, opens the reported URL and exits the
 * app. Both calls return at once; the fields stay null, or keep an earlier reply, until a response
 * is handled, and failures and cancellations change nothing.
 */
package com.evlavia.reactiontime.online;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;

public class LeaderboardClient {
    /**
     * The server's address; the system property "reactiontime.server" points it elsewhere (e.g. at the
     * local stand-in, "http://localhost:8765/"). Read at each request.
     */
    private static String server() {
        return System.getProperty("reactiontime.server", "https://game-api.example/");
    }

    /**
     * Null until the first leaderboard reply is parsed; each later reply replaces it whole.
     */
    public Array leaderboard;
    public ObjectMap updateInfo;

    public void fetchLeaderboard(Object sender, String name){
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setUrl(server() + "leaderboard.php");
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Json json = new Json();
                // libGDX runs this callback off the render thread, so render code may still read
                // the previous value until this assignment completes.
                leaderboard =  json.fromJson(Array.class, httpResponse.getResultAsString());
            }

            @Override
            public void failed(Throwable t) {

            }

            @Override
            public void cancelled() {
            }
        });
    }

    public void checkUpdate(Object sender, String key){
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setUrl(server() + "update.php");
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Json json = new Json();
                updateInfo =  json.fromJson(ObjectMap.class, httpResponse.getResultAsString());
                // When an update is reported, open its URL and close the app
                if (updateInfo.get("update").toString().equals("true")) {
                    // Comparing string forms matches both a JSON boolean true and the string
                    // "true".
                    Gdx.net.openURI(updateInfo.get("url").toString());
                    Gdx.app.exit();
                }
            }

            @Override
            public void failed(Throwable t) {
            }

            @Override
            public void cancelled() {
            }
        });
    }
}
