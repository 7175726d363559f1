/*
 * Caches textures by resource name so each name is uploaded once. The shorter Load overloads fill
 * the missing flags with false and delegate to the four-argument form. That form returns the
 * earlier Texture when the name is already cached, or else builds a new one and records it.
 */
package com.brinono.waterlevel.common;

import java.util.ArrayList;

/**
 * TextureLoader.java - Загрузчик текстур
 * Позволяет экономно расходовать память, загружая каждую текстуру только один раз.
 */

public class TextureLoader {
    private ArrayList<lTexture> ArrTexture = new ArrayList<lTexture>();

    public Texture Load(String path) {
        return Load(path, false, false, false);
    }

    public Texture Load(String path, Boolean filter) {
        return Load(path, filter, false, false);
    }

    public Texture Load(String path, Boolean filter, Boolean dupli) {
        return Load(path, filter, dupli, false);
    }

    public Texture Load(String path, Boolean filter, Boolean dupli, Boolean mipmaps) {
        // Linear search by name, and the flags of the first request win: Load("pipe") followed by
        // Load("pipe", true) returns the unfiltered texture.
        for (int i = 0; i < ArrTexture.size(); i++) {
            if (ArrTexture.get(i).name.equals(path)) return ArrTexture.get(i).tex;
        }
        Texture tex = new Texture(path, filter, dupli, mipmaps);
        ArrTexture.add(new lTexture(path, tex));
        return tex;
    }

    // Вспомогательый класс для упорядочивания хранения ;)
    private class lTexture {
        String name;
        Texture tex;

        public lTexture(String mname, Texture mtex) {
            name = mname;
            tex = mtex;
        }
    }
}
