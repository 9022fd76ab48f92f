package com.zenratro.obj

/**
 * Object crop provider.
 */
interface ObjectCropProvider {
    /**
     * Request an object crop.
     *
     * @param request Request with the parameters for the operation.
     */
    fun request(request: CropRequest): CropResult
}
