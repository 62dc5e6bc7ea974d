package com.evlavia.reactiontime.solarmap;

import com.evlavia.reactiontime.MainGame;
import com.badlogic.gdx.e.d_2;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.e;

public class PlanetGroup extends e {

    public PlanetGroup(d_2 layer, final MainGame game) {

        if (layer != null) {
            for (f planet : layer.g()) {
                if (planet instanceof com.badlogic.gdx.e.a.e) {
                    final com.badlogic.gdx.e.a.e tiledPlanet = (com.badlogic.gdx.e.a.e) planet;
                    // Object names must look like "<prefix>_<number>"; a name without an
                    // underscore or with a non-numeric second part throws here.
                    final String[] planetNumber = tiledPlanet.a().split("_");
                    final int levelId = Integer.parseInt(planetNumber[1]);
                    final MapElement element = new MapElement(tiledPlanet);
                    element.b(tiledPlanet.a());
                    // Sets the origin to the region's centre, e.g. a 200x160 region gives an
                    // origin of (100, 80).
                    element.e(tiledPlanet.j().r() / 2, tiledPlanet.j().s() / 2);
                    element.a(tiledPlanet.c(), tiledPlanet.d(), tiledPlanet.j().r(), tiledPlanet.j().s());
                    // Locked levels hide their "close" overlay, and unlocked levels highlight
                    // their "planet" sprite; any other prefix is added unchanged.
                    if (game.isUnlocked(levelId)) {
                        if (planetNumber[0].equals("planet")) {
                            element.setHighlighted(true);
                        }
                    } else {
                        if (planetNumber[0].equals("close")) {
                            element.d(false);
                        }
                    }
                    b(element);
                }
            }
        }

    }

}
