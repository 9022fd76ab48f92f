/*
 * Implements the camera contract with no device behind it. Each no-argument or delay-only call
 * forwards to its overload with a null action. Those overloads have empty bodies, as do recycle,
 * requestFrame, the surface setters and reorient, so every call returns at once with no effect and
 * no callback. The getters return fixed values: null for the parameters builder and the
 * properties, and "-1" for the id.
 */
package com.zenratro.camera.two;

import android.view.SurfaceView;
import android.view.TextureView;

import com.zenratro.camera.AbstractCamera;
import com.zenratro.camera.CameraAction;
import com.zenratro.camera.CameraProperties;
import com.zenratro.camera.MediaRecorderAction;
import com.zenratro.camera.parameter.ParametersBuilder;
import com.zenratro.camera.parameter.ParametersBuilderFactory;
import com.zenratro.camera.picture.Picture;

/**
 * Package-private, so only code in this package, such as CameraTwoCameraQuery, can name it.
 */
class CameraTwoCamera extends AbstractCamera {

    /**
     * The factory is neither stored nor used, so passing null changes nothing.
     */
    public CameraTwoCamera(ParametersBuilderFactory factory) {
    }

    @Override
    public ParametersBuilder createParametersBuilder() {
        // Callers must handle null here, because no builder is ever created.
        return null;
    }

    @Override
    public void initializeMediaRecorder() {
        initializeMediaRecorder(null);
    }

    @Override
    public void restartPreview() {
        restartPreview(null);
    }

    @Override
    public void start() {
        start(null);
    }

    @Override
    public void startAutoFocus() {
        startAutoFocus(null);
    }

    @Override
    public void startMediaRecorder() {
        startMediaRecorder(null);
    }

    @Override
    public void startPreview() {
        startPreview(null);
    }

    @Override
    public void stopAutoFocus() {
        stopAutoFocus(null);
    }

    @Override
    public void stopMediaRecorder() {
        stopMediaRecorder(null);
    }

    @Override
    public void stopPreview() {
        stopPreview(null);
    }

    @Override
    public void stop() {
        stop(null);
    }

    @Override
    public void takePicture() {
        takePicture(null);
    }

    /**
     * The delay is passed on, but the overload that receives it ignores both the delay and the
     * null action, so nothing is scheduled.
     */
    @Override
    public void takePicture(int delayInMilliseconds) {
        takePicture(delayInMilliseconds, null);
    }

    @Override
    public void recycle(Picture picture) {

    }

    @Override
    public void requestFrame() {

    }

    @Override
    public void setPreviewSurface(SurfaceView surface) {

    }

    @Override
    public void setPreviewSurface(TextureView surface) {

    }

    @Override
    public String getId() {
        // A constant id, the same for every instance.
        return "-1";
    }

    @Override
    public CameraProperties getProperties() {
        return null;
    }

    @Override
    public void initializeMediaRecorder(MediaRecorderAction action) {

    }

    @Override
    public void reorient(int orientationInDegrees) {

    }

    @Override
    public void restartPreview(CameraAction action) {

    }

    @Override
    public void start(CameraAction action) {

    }

    @Override
    public void startAutoFocus(CameraAction action) {

    }

    @Override
    public void startMediaRecorder(CameraAction action) {

    }

    @Override
    public void startPreview(CameraAction action) {

    }

    @Override
    public void stopAutoFocus(CameraAction action) {

    }

    @Override
    public void stopMediaRecorder(CameraAction action) {

    }

    @Override
    public void stopPreview(CameraAction action) {

    }

    @Override
    public void stop(CameraAction action) {

    }

    @Override
    public void takePicture(CameraAction action) {

    }

    @Override
    public void takePicture(int delayInMilliseconds, CameraAction action) {

    }
}
