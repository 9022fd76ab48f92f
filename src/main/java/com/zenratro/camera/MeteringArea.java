package com.zenratro.camera;

/**
 * An area of the frame, with its weight, that the camera uses to measure light.
 */
public class MeteringArea {

    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int weight;

    public MeteringArea(int x, int y, int width, int height, int weight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.weight = weight;
    }
}
