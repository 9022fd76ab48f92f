package com.zenratro.config

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.zenratro.config.parser.BooleanParser
import com.zenratro.config.parser.ColorParser
import com.zenratro.config.parser.DisplayOrientationParser
import com.zenratro.config.parser.DoubleParser
import com.zenratro.config.parser.FloatParser
import com.zenratro.config.parser.IntParser
import com.zenratro.config.parser.LongParser
import com.zenratro.config.validator.BooleanValidator
import com.zenratro.config.validator.ColorValidator
import com.zenratro.config.validator.DisplayOrientationValidator
import com.zenratro.config.validator.DoubleValidator
import com.zenratro.config.validator.FloatValidator
import com.zenratro.config.validator.IntValidator
import com.zenratro.config.validator.LongValidator
import com.zenratro.config.validator.StringValidator
import com.zenratro.config.validator.Validator
import com.zenratro.display.DisplayOrientation
import com.zenratro.log.Log
import java.util.Properties

/**
 * Mensaje de advertencia para notificación de obtención de clave de configuración obsoleta. Primer
 * argumento: clave obsoleta, segundo argumento clave por la cual se debería sustitutir.
 */
const val MSG_DEPRECATED_CONFIGURATION_KEY = "The configuration key \"%s\" has been " +
        "deprecated and will be removed in a future release, please use \"%s\" instead."

/**
 * Mensaje de advertencia para valor de tipo booleano inválido. Primer argumento: valor inválido,
 * segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_BOOLEAN = "Value \"%s\" is not a valid boolean value for parameter \"%s\"."

/**
 * Mensaje de advertencia para valor de tipo color inválido. Primer argumento: valor inválido,
 * segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_COLOR = "Value \"%s\" is not a valid color value for parameter \"%s\"."

/**
 * Mensaje de advertencia para valor de tipo double inválido. Primer argumento: valor inválido,
 * segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_DOUBLE = "Value \"%s\" is not a valid double value for parameter \"%s\"."

/**
 * Mensaje de advertencia para valor de tipo orientación de pantalla inválido. Primer argumento: valor
 * inválido, segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_DSPL_ORIENTATION = "Value \"%s\" is not a valid display orientation " +
        "value for parameter \"%s\"."

/**
 * Mensaje de advertencia para valor de tipo float inválido. Primer argumento: valor inválido,
 * segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_FLOAT = "Value \"%s\" is not a valid float value for parameter \"%s\"."

/**
 * Mensaje de advertencia para valor de tipo integer inválido. Primer argumento: valor inválido,
 * segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_INTEGER = "Value \"%s\" is not a valid integer value for parameter " +
        "\"%s\"."

/**
 * Mensaje de advertencia para valor de tipo long inválido. Primer argumento: valor inválido,
 * segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_LONG = "Value \"%s\" is not a valid long value for parameter \"%s\"."

/**
 * Mensaje de advertencia para propiedad inválida. Primer argumento: valor inválido, segundo
 * argumento: clave propiedad, tercer argumento nombre de validador.
 */
const val MSG_INVALID_PROPERTY = "Value \"%s\" of property \"%s\" could not be validated " +
        "by validator \"%s\"."

/**
 * Mensaje de advertencia para valor de tipo cadena inválido. Primer argumento: valor inválido,
 * segundo argumento: clave aociado al valor.
 */
const val MSG_INVALID_STRING = "Value \"%s\" is not a valid string value for parameter \"%s\"."

/**
 * Mensaje de advertencia por defecto al no existir validador. Primer argumento: clave propiedad.
 */
const val MSG_NO_PROPERTY_VALIDATOR_AVAILABLE = "No validator available for property \"%s\"."

/**
 * Valor de configuración transparente de tipo color.
 */
const val COLOR_TRANSPARENT = "#00000000"

/**
 * Nombre del valor de configuración definido que representa la orientación horizontal de una cámara.
 */
const val VAL_LANDSCAPE = "landscape"

/**
 * Valor de configuración definido que representa un valor de tipo booleano falso.
 */
const val VAL_NO = "NO"

/**
 * Nombre del valor de configuración definido que representa la orientación vertical de una cámara.
 */
const val VAL_PORTRAIT = "portrait"

/**
 * Valor de configuración definido que no representa ninguno de los otros valores indicados.
 */
const val VAL_UNDEFINED = "undefined"

/**
 * Valor de configuración definido que representa un valor de tipo booleano verdadero.
 */
const val VAL_YES = "YES"

/**
 * Etiqueta para trazas de log.
 */
private val TAG = Configuration::class.simpleName

/**
 * Clase base para cualquier clase que utilice el archivo de configuración.
 */
abstract class Configuration(resources: Resources) {

    /**
     * Parsea propiedades obtenidas en formato cadena al tipo de dato requerido.
     */
    private val booleanParser = BooleanParser()
    private val colorParser = ColorParser()
    private val displayOrientationParser = DisplayOrientationParser()
    private val doubleParser = DoubleParser()
    private val floatParser = FloatParser()
    private val intParser = IntParser()
    private val longParser = LongParser()

    /**
     * Validadores utilizados para cada tipo de dato conocido.
     */
    private val booleanValidator = BooleanValidator()
    private val colorValidator = ColorValidator()
    private val displayOrientationValidator = DisplayOrientationValidator()
    private val doubleValidator = DoubleValidator()
    private val floatValidator = FloatValidator()
    private val integerValidator = IntValidator()
    private val longValidator = LongValidator()
    private val stringValidator = StringValidator()

    /**
     * Alias de nombres de propiedades. El alias es copia sinónima del nombre definitivo de la
     * propiedad. Típicamente se utilizan para dar la capacidad a una propiedad de ser referida tanto
     * por su antigua como por su nueva clave. Clave: alias, Valor: clave real.
     */
    protected val aliases = mutableMapOf<String, String>()

    /**
     * Propiedades por defecto.
     */
    protected val defaultProperties = Properties()

    /**
     * Propiedades de la configuración.
     */
    protected val properties = Properties()

    /**
     * Utilizada para definir por cada tipo de dato qué método de validación se va a ejecutar.
     */
    protected val propertyValidators = mutableMapOf<String, Validator>()

    /**
     * Propiedades que no serán cargadas en la configuración desde fuentes externas.
     */
    protected val protectedProperties = mutableListOf<String>()

    /**
     * The fields above are initialized before this block runs, so initialize can fill them; moving
     * this block above their declarations would hand it uninitialized fields.
     */
    init {

        // Runs from the base constructor, before any subclass property initializers, so it must
        // not depend on the subclass's own fields. It must come before loadDefaults, which copies
        // whatever defaults it registered.
        initialize(resources)
        loadDefaults()

    }

    /**
     * Carga el contenido por defecto en las propiedades.
     */
    private fun loadDefaults() {

        // Every default is copied, so each existing property has a value before any load; later
        // loads only overwrite names that pass validation. Entries whose key or value is not a
        // String are skipped.
        defaultProperties.stringPropertyNames().forEach { defaultKey ->

            properties[defaultKey] = defaultProperties[defaultKey]

        }

    }

    /**
     * Indica si existe un validador para la propiedad indicada.
     *
     * @param propertyName Nombre de la propiedad a comprobar.
     * @return Booleano con valor verdadero si <b>propertyName</b> posee un validador establecido.
     */
    protected open fun hasValidatorForPropertyName(propertyName: String): Boolean {

        return propertyValidators.containsKey(propertyName)

    }

    /**
     * Indica si un nombre de propiedad existe en las propiedades por defecto.
     *
     * @param name Nombre de propiedad.
     * @return Booleano con valor verdadero si <b>name</b> existe como propiedad por defecto.
     */
    protected open fun isExistingProperty(name: String): Boolean {

        // Existence is decided by the defaults, not by properties. A default rejected by its
        // setDefault method is never added, so every getter throws PropertyNameNotFoundException
        // for that name.
        return defaultProperties.containsKey(name)

    }

    /**
     * Indica si una propiedad está protegida, es decir, si no se puede cargar desde la
     * configuración externa, tales como objetos Bundle o Intent.
     *
     * @param name Nombre de la propiedad.
     * @return Booleano con valor verdadero si la propiedad está protegida.
     */
    protected open fun isProtectedProperty(name: String): Boolean {

        return protectedProperties.contains(name)

    }

    /**
     * Obtiene el espacio de nombres de este objeto.
     *
     * @return Nombre cualificado de la clase actual.
     */
    protected open fun getNamespace(): String {

        // For anonymous and local classes qualifiedName is null and this yields the text "null",
        // making the prefix "null.".
        return this::class.qualifiedName.toString()

    }

    /**
     * Obtiene el prefijo de los nombres de propiedad, el cual está compuesto por el espacio de
     * nombres del objeto y un punto.
     *
     * @return Prefijo de nombre de propiedad.
     */
    protected open fun getPropertyNamePrefix(): String {

        return "${getNamespace()}."

    }

    /**
     * Obtiene el nombre de una propiedad con su prefijo.
     *
     * @param propertyName Nombre de la propiedad.
     * @return Nombre completo de la propiedad (prefijo + nombre propiedad)
     */
    protected open fun getFullPropertyName(propertyName: String): String {

        // Example: in a subclass a.b.Cfg, the name "flash" becomes "a.b.Cfg.flash". The Bundle,
        // Intent and SavedStateHandle loaders and stores use this form, while load(map) uses bare
        // names.
        return "${getPropertyNamePrefix()}${propertyName}"

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo booleano, es decir, que acepta
     * como valores válidos YES y NO.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultBooleanProperty(name: String, value: String?) {

        // On an invalid default nothing is registered, neither validator nor default, so the name
        // stays unknown to getters and loaders alike.
        if (booleanValidator.validate(value)) {

            propertyValidators[name] = booleanValidator

            defaultProperties.setProperty(name, value)

        } else {

            Log.w(TAG, MSG_INVALID_BOOLEAN, value, name)

        }

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo color.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultColorProperty(name: String, value: String?) {

        var actualValue = value

        // Unlike the other types, a color property is always registered: the validator is set
        // first and an invalid default falls back to transparent.
        propertyValidators[name] = colorValidator

        if (!colorValidator.validate(actualValue)) {

            // The warning reports the rejected value, not the fallback stored below.
            Log.w(TAG, MSG_INVALID_COLOR, value, name)

            actualValue = COLOR_TRANSPARENT

        }

        defaultProperties.setProperty(name, actualValue)

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo orientación de pantalla, es
     * decir, que acepta como valores válidos PORTRAIT y LANDSCAPE.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultDisplayOrientationProperty(name: String, value: String?) {

        if (displayOrientationValidator.validate(value)) {

            propertyValidators[name] = displayOrientationValidator

            defaultProperties.setProperty(name, value)

        } else {

            Log.w(TAG, MSG_INVALID_DSPL_ORIENTATION, value, name)

        }

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo double.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultDoubleProperty(name: String, value: String?) {

        if (doubleValidator.validate(value)) {

            propertyValidators[name] = doubleValidator

            defaultProperties.setProperty(name, value)

        } else {

            Log.w(TAG, MSG_INVALID_DOUBLE, value, name)

        }

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo float.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultFloatProperty(name: String, value: String?) {

        if (floatValidator.validate(value)) {

            propertyValidators[name] = floatValidator

            defaultProperties.setProperty(name, value)

        } else {

            Log.w(TAG, MSG_INVALID_FLOAT, value, name)

        }

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo entero.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultIntegerProperty(name: String, value: String?) {

        if (integerValidator.validate(value)) {

            propertyValidators[name] = integerValidator

            defaultProperties.setProperty(name, value)

        } else {

            Log.w(TAG, MSG_INVALID_INTEGER, value, name)

        }

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo long.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultLongProperty(name: String, value: String?) {

        if (longValidator.validate(value)) {

            propertyValidators[name] = longValidator

            defaultProperties.setProperty(name, value)

        } else {

            Log.w(TAG, MSG_INVALID_LONG, value, name)

        }

    }

    /**
     * Define una propiedad por defecto de nombre <b>name</b> de tipo cadena.
     *
     * @param name Nombre de la propiedad por defecto.
     * @param value Valor por defecto de la propiedad.
     */
    protected open fun setDefaultStringProperty(name: String, value: String?) {

        if (stringValidator.validate(value)) {

            propertyValidators[name] = stringValidator

            defaultProperties.setProperty(name, value)

        } else {

            Log.w(TAG, MSG_INVALID_STRING, value, name)

        }

    }

    /**
     * Establece el valor de una propiedad.
     *
     * @param name Nombre de la propiedad.
     * @param value Valor de la propiedad.
     */
    protected open fun setProperty(name: String, value: String?) {

        // Only names that got a validator from a setDefault method can be set. A value the
        // validator rejects is logged and the previous value, default or loaded, stays in place.
        if (hasValidatorForPropertyName(name)) {

            // Dado que ya hemos comprobado que esta propiedad tenga un validador,
            // asumimos que no va a ser null
            if (propertyValidators[name]!!.validate(value)) {

                properties.setProperty(name, value)

            } else {

                // The third format argument is the validator's simple class name, matching the
                // third placeholder of MSG_INVALID_PROPERTY.
                Log.w(TAG, MSG_INVALID_PROPERTY, value, name, propertyValidators[name]!!::class.simpleName)

            }

        } else {

            // Aliases are not resolved here, so an alias name always ends up in this branch.
            Log.w(TAG, MSG_NO_PROPERTY_VALIDATOR_AVAILABLE, name)

        }

    }

    protected open fun setProtectedProperties(protectedProperties: List<String>) {

        // Replaces the whole list rather than adding to it. Protection only stops loading; the
        // store methods still write protected properties.
        this.protectedProperties.clear()
        this.protectedProperties.addAll(protectedProperties)

    }

    /**
     * Obtiene el valor de una propiedad booleana de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como booleano.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(PropertyNameNotFoundException::class)
    fun getBoolean(name: String): Boolean {

        // Existence comes from the defaults but the value from properties, which loadDefaults
        // filled, so the parser receives the current value.
        if (isExistingProperty(name)) {

            return booleanParser.parse(properties.getProperty(name))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Obtiene el valor de una propiedad color de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como enter correspondiente al color.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(IllegalColorValueException::class, PropertyNameNotFoundException::class)
    fun getColor(name: String): Int {

        if (isExistingProperty(name)) {

            return colorParser.parse(properties.getProperty(name))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Devuelve una copia de las propiedades de la configuración.
     *
     * @return Devuelve una copia de las propiedades de la configuración.
     */
    fun getConfiguredProperties(): Properties {

        val copy = Properties()
        // The copy is a new Properties object, so puts and removes on it don't reach this
        // configuration.
        copy.putAll(properties)

        return copy

    }

    /**
     * Obtiene el valor de una propiedad de tipo double de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como double.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(NumberFormatException::class, PropertyNameNotFoundException::class)
    fun getDouble(name: String): Double {

        if (isExistingProperty(name)) {

            return doubleParser.parse(properties.getProperty(name))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Obtiene el valor de una propiedad orientación de pantalla de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como DisplayOrientation.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(InvalidDisplayOrientationException::class, PropertyNameNotFoundException::class)
    fun getDisplayOrientation(name: String): DisplayOrientation {

        if (isExistingProperty(name)) {

            return displayOrientationParser.parse(properties.getProperty(name))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Obtiene el valor de una propiedad de tipo float de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como float.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(NumberFormatException::class, PropertyNameNotFoundException::class)
    fun getFloat(name: String): Float {

        if (isExistingProperty(name)) {

            return floatParser.parse(properties.getProperty(name))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Obtiene el valor de una propiedad de tipo entero de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como entero.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(NumberFormatException::class, PropertyNameNotFoundException::class)
    fun getInteger(name: String): Int {

        if (isExistingProperty(name)) {

            return intParser.parse(properties.getProperty(name))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Obtiene una lista de las claves disponibles en la configuración, excluyendo las propiedades
     * protegidas.
     *
     * @return Lista que contiene la clave de cada una de las propiedades no protegidas de la
     * configuración.
     */
    fun getKeys(): ArrayList<String> {

        // Necesitamos recorrer las propiedades por defecto dado que las propiedades contienen los
        // valores asignados actualmente y estos podrían coincidir o no con los valores de las
        // propiedades por defecto
        val arrayList = mutableListOf<String>()

        // stringPropertyNames returns a set with no defined order, so callers must not rely on key
        // order.
        defaultProperties.stringPropertyNames().forEach { key ->

            if (!isProtectedProperty(key)) {

                arrayList.add(key)

            }

        }

        // A fresh list is returned on each call, so callers can change it without affecting later
        // calls.
        return ArrayList(arrayList)

    }

    /**
     * Obtiene el valor de una propiedad de tipo long de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como long.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(NumberFormatException::class, PropertyNameNotFoundException::class)
    fun getLong(name: String): Long {

        if (isExistingProperty(name)) {

            return longParser.parse(properties.getProperty(name))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Obtiene el valor de una propiedad de tipo cadena asociada a la clave suministrada.
     *
     * @param resources Instancia de [Resources] del contexto de la aplicación.
     * @param name Nombre de la clave de la propiedad cuyo valor se desea obtener.
     * @return Cadena asociada a la clave suministrada, correspondiente al valor almacenado en los
     * archivos de recursos localizados.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(NumberFormatException::class, PropertyNameNotFoundException::class)
    fun getStringFromResources(resources: Resources, name: String): String {

        if (isExistingProperty(name)) {

            // The property holds a string resource id written as a decimal integer; it is parsed
            // and then resolved with Resources.getString, which throws Resources.NotFoundException
            // for an unknown id.
            return resources.getString(intParser.parse(properties.getProperty(name)))

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Obtiene el valor de una propiedad cadena de las propiedades.
     *
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad como cadena.
     * @throws PropertyNameNotFoundException si el nombre de propiedad no es una propiedad válida.
     */
    @Throws(PropertyNameNotFoundException::class)
    fun getString(name: String): String? {

        if (isExistingProperty(name)) {

            return properties.getProperty(name)

        } else {

            throw PropertyNameNotFoundException(name)

        }

    }

    /**
     * Carga los parámetros desde un objeto [Bundle].
     *
     * @param bundle Bundle desde el cual obtener los parámetros.
     */
    fun load(bundle: Bundle) {

        defaultProperties.stringPropertyNames().forEach { defaultKey ->

            val fullPropertyName = getFullPropertyName(defaultKey)

            // Lookups use the prefixed full name while setProperty takes the bare one. Protected
            // names are skipped even when present in the bundle.
            if (!isProtectedProperty(defaultKey) && bundle.containsKey(fullPropertyName)) {

                // Bundle.getString returns null when the stored value is not a String, and that
                // null goes to the validator.
                setProperty(defaultKey, bundle.getString(fullPropertyName))

            }

        }

    }

    /**
     * Carga los parámetros desde un objeto [Intent].
     *
     * @param intent Intent desde el cual obtener los parámetros.
     */
    fun load(intent: Intent) {

        defaultProperties.stringPropertyNames().forEach { defaultKey ->

            val fullPropertyName = getFullPropertyName(defaultKey)

            // Same rules as load(bundle): prefixed lookup, protected names skipped.
            if (!isProtectedProperty(defaultKey) && intent.hasExtra(fullPropertyName)) {

                // getStringExtra returns null for an extra that is not a String, which the
                // validator then sees.
                setProperty(defaultKey, intent.getStringExtra(fullPropertyName))

            }

        }

    }

    /**
     * Carga las propiedades a configurar a partir de un Map de claves-valor.
     *
     * @param map Mapa de pares claves-valor.
     */
    fun load(map: Map<String, String>) {

        // Unlike the other loaders, this one takes bare names and resolves aliases. Unknown and
        // protected names are ignored without a warning. If the map holds both an alias and its
        // real key, whichever is iterated last wins.
        map.keys.forEach { key ->

            // Si la clave es un alias, obtenemos la clave real de la propiedad y la configuramos
            val propertyNameFromAlias = getPropertyNameFromAlias(key)

            // The protection check applies to the resolved name, so an alias cannot load a
            // protected property.
            if (!isProtectedProperty(propertyNameFromAlias) && isExistingProperty(propertyNameFromAlias)) {

                setProperty(propertyNameFromAlias, map[key])

            }

        }

    }

    /**
     * Carga las propiedades a configurar a partir de un objeto [SavedStateHandle].
     *
     * @param state SavedStateHandle desde el cual obtener los parámetros.
     */
    fun load(state: SavedStateHandle) {

        defaultProperties.stringPropertyNames().forEach { defaultKey ->

            val fullPropertyName = getFullPropertyName(defaultKey)

            // Same rules as load(bundle), with keys in prefixed form.
            if (!isProtectedProperty(defaultKey) && state.contains(fullPropertyName)) {

                setProperty(defaultKey, state.get<String>(fullPropertyName))

            }

        }

    }

    /**
     * Almacena las propiedades a una instancia de [Bundle].
     *
     * @param bundle Bundle donde se almacenarán las propiedades.
     */
    fun store(bundle: Bundle) {

        // Writes every default, protected ones included, under the prefixed name that load(bundle)
        // reads back. Values come from properties, so untouched names store their defaults.
        defaultProperties.stringPropertyNames().forEach { key ->

            bundle.putString(getFullPropertyName(key), properties.getProperty(key))

        }

    }

    /**
     * Agrega los valores de las propiedades a los extras de una instancia de [Intent].
     *
     * @param intent Intent donde se almacenarán las propiedades.
     */
    fun store(intent: Intent) {

        // Same keys and values as store(bundle), so load(intent) reads them back.
        defaultProperties.stringPropertyNames().forEach { key ->

            intent.putExtra(getFullPropertyName(key), properties.getProperty(key))

        }

    }

    /**
     * Almacena las propiedades a una instancia de [SavedStateHandle].
     *
     * @param state SavedStateHandle donde se almacenarán las propiedades.
     */
    fun store(state: SavedStateHandle) {

        // Same keys and values as store(bundle), so load(state) reads them back.
        defaultProperties.stringPropertyNames().forEach { key ->

            state[getFullPropertyName(key)] = properties.getProperty(key)

        }

    }

    // region **********************************************************************************************************

    /**
     * Inicializa los datos de la configuración.
     *
     * @param resources Objeto [Resources] mediante el cual se inicializarán ciertos datos de la
     * configuración.
     */
    protected abstract fun initialize(resources: Resources)

    /**
     * Añade un alias para una clave ya existente. Ambas claves referirán a la misma propiedad
     * de la configuración.
     *
     * Si la clave que se suministra como alias ya es un alias, es decir, ya existía un alias con
     * dicha clave, el anterior alias se sobrescribe. Esto permite actualizar constantemente las
     * claves de configuración obsoletas, de tal forma que siempre se apunta a la más moderna.
     *
     * @param key Clave a la que referirá el nuevo alias.
     * @param alias Alias de la clave.
     */
    protected fun addAliasFor(key: String, alias: String) {

        // Nótese que no comprobamos si la clave existe como propiedad por defecto definida
        aliases[alias] = key

    }

    /**
     * Obtiene el nombre real de una propiedad a partir de su alias. Dado que un alias es un
     * sinónimo de una propiedad, se consulta si dicho alias existe como clave del mapeo de
     * similitudes, en tal caso, se devuelve su clave asociada. Se emite una advertencia al
     * utilizar claves obsoletas.
     *
     * @param alias Alias de una propiedad, es decir, una copia sinónima de su nombre original.
     * @return Nombre original de la propiedad.
     */
    private fun getPropertyNameFromAlias(alias: String): String {

        // Resolves one level only: an alias pointing to another alias returns that alias, not the
        // final key. Aliases are used only by load(map); the getters and the other loaders never
        // consult them.
        return if (aliases.keys.contains(alias)) {

            // Dado que ya hemos comprobado que la clave del mapa exista, asumimos que valor no es
            // null
            val key = aliases[alias]!!

            // The warning is logged on every use of an alias, not just the first.
            Log.w(TAG, MSG_DEPRECATED_CONFIGURATION_KEY, alias, key)

            key

        } else {

            // En cualquier otro caso, simplemente devolvemos la clave conocida
            alias

        }

    }

    // endregion ***********************************************************************************************************

    companion object {

        /**
         * Nombre del valor de configuración definido que representa la orientación horizontal de
         * una cámara.
         */
        const val LANDSCAPE = VAL_LANDSCAPE

        /**
         * Valor de configuración definido que representa un valor de tipo booleano falso.
         */
        const val NO = VAL_NO

        /**
         * Nombre del valor de configuración definido que representa la orientación vertical de
         * una cámara.
         */
        const val PORTRAIT = VAL_PORTRAIT

        /**
         * Valor de configuración definido que no representa ninguno de los otros valores indicados.
         */
        const val UNDEFINED = VAL_UNDEFINED

        /**
         * Valor de configuración definido que representa un valor de tipo booleano verdadero.
         */
        const val YES = VAL_YES

    }

}
