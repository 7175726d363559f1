attribute vec2 a_vertex;
attribute vec2 a_texcoord;
uniform mat4 u_VertMatrix;
varying vec2 v_texcoord;

void main() {
    v_texcoord = a_texcoord;
    gl_Position = u_VertMatrix * vec4(a_vertex, 0.0, 1.0);
}
