package com.zenratro.camera;

/**
 * Keeps the requirements of a {@link CameraQuery}.
 *
 * @param <C> The camera type found.
 */
public abstract class AbstractCameraQuery<C extends Camera> implements CameraQuery {

    protected Camera.Facing facing = Camera.Facing.BACK;

    protected boolean preferAutoFocus = false;

    @Override
    public CameraQuery facing(Camera.Facing facing) {
        this.facing = facing;
        return this;
    }

    @Override
    public CameraQuery preferAutoFocus(boolean preferAutoFocus) {
        this.preferAutoFocus = preferAutoFocus;
        return this;
    }

    @Override
    public abstract C execute() throws CameraNotFoundException;
}
