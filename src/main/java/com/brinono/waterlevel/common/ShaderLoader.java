package com.brinono.waterlevel.common;

import java.util.HashMap;

/**
 * ShaderLoader.java - Загрузчик шейдеров
 * Как и TextureLoader, собирает каждую шейдерную программу только один раз.
 */

public class ShaderLoader {
    private HashMap<String, Shader> ArrShader = new HashMap<String, Shader>();

    public Shader Load(String name) {
        Shader shad = ArrShader.get(name);
        if (shad == null) {
            shad = new Shader(name);
            ArrShader.put(name, shad);
        }
        return shad;
    }
}
