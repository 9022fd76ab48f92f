/*
 * Creates CameraOneParametersBuilder instances for the camera given through setCamera, which must
 * be called before create().
 */
package com.zenratro.camera.one;

import com.zenratro.camera.parameter.ParametersBuilder;
import com.zenratro.camera.parameter.ParametersBuilderFactory;

class CameraOneParametersBuilderFactory implements ParametersBuilderFactory {

    /**
     * Stays null until setCamera is called.
     */
    private CameraOneCamera camera;

    public void setCamera(CameraOneCamera camera) {
        this.camera = camera;
    }

    @Override
    public ParametersBuilder create() {
        return new CameraOneParametersBuilder(this.camera);
    }

}
