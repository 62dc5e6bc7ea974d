/*
 * Builds a group of MapElements from the texture objects of one Tiled layer, each placed at its
 * map position with its texture's size and a centred origin. A name holds a prefix and a level
 * number separated by underscores, and the game's isUnlocked result for that number grays "planet"
 * elements or hides "close" ones. A null layer gives an empty group.
 */
package com.evlavia.reactiontime.solarmap;

import com.evlavia.reactiontime.MainGame;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PlanetGroup extends Group {

    public PlanetGroup(MapLayer layer, final MainGame game) {

        if (layer != null) {
            for (MapObject planet : layer.getObjects()) {
                if (planet instanceof TextureMapObject) {
                    final TextureMapObject tiledPlanet = (TextureMapObject) planet;
                    final String[] nameParts = tiledPlanet.getName().split("_");
                    // A name with no numeric second part, such as "planet" or "planet_a", throws
                    // here and aborts the whole group, while "planet_3" gives level 3.
                    final int levelId = Integer.parseInt(nameParts[1]);
                    final MapElement element = new MapElement(tiledPlanet);
                    element.setName(tiledPlanet.getName());
                    element.setOrigin(tiledPlanet.getTextureRegion().getRegionWidth() / 2, tiledPlanet.getTextureRegion().getRegionHeight() / 2);
                    element.setBounds(tiledPlanet.getX(), tiledPlanet.getY(), tiledPlanet.getTextureRegion().getRegionWidth(), tiledPlanet.getTextureRegion().getRegionHeight());
                    // isUnlocked is true while the level is still locked: locked levels highlight
                    // their "planet" sprite, open levels hide their "close" overlay; any other
                    // prefix is added unchanged.
                    if (game.isUnlocked(levelId)) {
                        if (nameParts[0].equals("planet")) {
                            element.setHighlighted(true);
                        }
                    } else {
                        if (nameParts[0].equals("close")) {
                            element.setVisible(false);
                        }
                    }
                    addActor(element);
                }
            }
        }

    }

}
