package com.zenratro.camera

import android.hardware.Camera
import java.nio.ByteBuffer

/**
 * Objeto que contiene y gestiona una colección de objetos [ByteBuffer].
 * 
 * Proporciona un mecanismo para reutilizar buffers creando una vez objetos [ByteBuffer] y
 * añadiéndolos como buffers de callback a un objeto [Camera].
 *
 * @property bufferSize Tamaño en bytes del buffer.
 * @constructor Crea un objeto [BufferCollection].
 * 
 * @param numberOfBuffers Número de buffers a crear, su valor por defecto es 1.
 * @param bufferSize Tamaño en bytes del buffer a crear.
 *
 */
class BufferCollection(numberOfBuffers: Int = 1, val bufferSize: Int) {

    /**
     * Colección de objetos [ByteBuffer].
     * 
     * Se puede buscar un buffer por su correspondiente array de bytes.
     */
    private val collection = mutableMapOf<ByteArray, ByteBuffer>()

    init {
        for (i in 0 until numberOfBuffers) {
            val buffer = ByteBuffer.allocateDirect(bufferSize)
            // Android backs direct buffers with an array; where none backs them, get() copies the array in.
            val array = if (buffer.hasArray()) buffer.array() else ByteArray(bufferSize)
            // ByteArray keys compare by identity, so lookups match only these exact array
            // instances, which are the ones handed to the camera.
            collection[array] = buffer
        }
    }

    /**
     * Obtiene el buffer que contiene el array de bytes [ByteArray] proporcionado. Si el buffer no
     * pertenece a la colección, se devuelve null.
     *
     * @param key Array de bytes que contiene el buffer a obtener.
     * @return Buffer correspondiente al array de bytes [ByteArray] proporcionado o null si no
     * existe ninguna correspondencia.
     */
    operator fun get(key: ByteArray): ByteBuffer? {
        // For buffers without a backing array the key's bytes are copied in; clearing before and
        // after the put leaves position 0 and limit at capacity, so the caller reads the whole
        // frame.
        val buffer = collection[key] ?: return null
        if (!buffer.hasArray()) {
            buffer.clear()
            buffer.put(key)
            buffer.clear()
        }
        return buffer
    }

    /**
     * Obtiene el array de bytes que corresponde al buffer proporcionado, o null si no pertenece a la colección.
     */
    fun keyOf(buffer: ByteBuffer): ByteArray? {
        // Linear scan comparing by reference; an equal but distinct buffer is not found.
        return collection.entries.firstOrNull { it.value === buffer }?.key
    }

    /**
     * Comprueba si la colección contiene el buffer que utiliza el array de bytes proporcionado.
     *
     * @param key Array de bytes que contiene el buffer a comprobar.
     * @return Booleano que indica si el array de bytes proporcionado pertenece a alguno de los
     * buffers de la colección.
     */
    operator fun contains(key: ByteArray): Boolean {
        return collection.containsKey(key)
    }

    /**
     * Añade todos los buffers de la colección al objeto cámara proporcionado.
     * 
     * @param camera Objeto [Camera] al que se va a añadir los buffers de la colección.
     */
    fun attachBuffers(camera: Camera) {
        collection.forEach {
            // Registers the map's arrays, the same keys that get() and contains() look up.
            camera.addCallbackBuffer(it.key)
        }
    }

}
