/*
 * Mutable width, height and rotation record. The no-argument constructor leaves all three at zero.
 */
package video.render;

public final class VideoSize {

    public int width;

    public int height;

    public int rotation;

    public VideoSize(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public VideoSize() {
    }
}
