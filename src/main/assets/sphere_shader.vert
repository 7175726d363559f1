attribute vec3 VertexPosition;
attribute vec3 VertexNormal;
attribute vec2 VertexTexCoord;
uniform mat4 ModelViewMatrix;
uniform mat4 ProjectionMatrix;
uniform vec3 LightPosition;
varying vec2 TexCoord;
varying float Light;

void main() {
    vec4 position = ModelViewMatrix * vec4(VertexPosition, 1.0);
    vec3 normal = (ModelViewMatrix * vec4(VertexNormal, 0.0)).xyz;
    // The renderer flattens the sphere, so a normal may shrink to nothing: the ambient part stays.
    float diffuse = max(dot(normal, normalize(LightPosition - position.xyz)), 0.0)
            / max(length(normal), 0.0001);
    Light = 0.6 + 0.4 * diffuse;
    TexCoord = VertexTexCoord;
    gl_Position = ProjectionMatrix * position;
}
