precision mediump float;
uniform sampler2D Texture;
varying vec2 TexCoord;
varying float Light;

void main() {
    vec4 color = texture2D(Texture, TexCoord);
    gl_FragColor = vec4(color.rgb * Light, color.a);
}
