/*
 * Names every preference the widget stores. Each entry has a local key used with
 * SharedPreferences, an externalKey that falls back to key when omitted, and an optional default
 * value. The typed readers in the extensions file cast default to String? or Boolean?, so an
 * entry's default must match the getter used to read it.
 */
package com.brareto.consumptionwidget.constants

enum class SharedPrefConstants(
    val key: String,
    val externalKey: String = key,
    val default: Any? = null
) {
    /**
     * Only entry with a Boolean default, so it is meant to be read through getConstantBoolean.
     */
    INVERTED_PROGRESS_BARS("INVERTED_PROGRESS_BARS", "invertedProgressBars", false),

    KRT_AUTH_DATA_TOKEN("KRT_AUTH_DATA_TOKEN", "token"),
    KRT_AUTH_DATA_TOKEN_REFRESH("KRT_AUTH_DATA_TOKEN_REFRESH", "refreshToken"),
    KRT_AUTH_DATA_TOKEN_EXPIRATION("KRT_AUTH_DATA_TOKEN_EXPIRATION", "tokenExpiration"),
    KRT_AUTH_DATA_TOKEN_REFRESH_EXPIRATION(
        "KRT_AUTH_DATA_TOKEN_REFRESH_EXPIRATION",
        "refreshTokenExpiration"
    ),
    /**
     * Local and external keys are the same string here, unlike the token entries above.
     */
    KRT_AUTH_ERROR_403("KRT_AUTH_ERROR_403", "KRT_AUTH_ERROR_403"),
    KRT_CONFIG_CONSUMER_ID("KRT_CONFIG_CONSUMER_ID", "consumerId"),
    KRT_CONFIG_CONSUMER_VERSION("KRT_CONFIG_CONSUMER_VERSION", "consumerVersion"),

    //Fonts
    FONT_PATH("FONT_PATH", "fontPath"),
    FONT_BOLD_PATH("FONT_BOLD_PATH", "boldFontPath"),
    FONT_TITLE_PATH("FONT_TITLE_PATH", "titleFontPath"),

    //Strings
    SEE_MORE("SEE_MORE", "seeMore", "Ver más"),
    MORE_MEGAS("MORE_MEGAS", "moreMegas", "Más megas"),
    OF_ILIM("OF_ILIM", "ofIlim", "de Ilim."),
    /**
     * The default text carries a %total% placeholder token.
     */
    OF_VARIABLE("OF_VARIABLE", "ofVariable", "de %total%GB"),
    WARNING_GB("WARNING_GB", "warningGb", "¡Atento a tus GB este mes!"),
    WARNING_GB_BOLD("WARNING_GB_BOLD", "warningGbBold", "GB este mes"),
    WARNING_LOW_DATA("WARNING_LOW_DATA", "warningLowData", "¡Te quedan pocos datos!"),
    /**
     * Unlike most entries, the local key is lower camel case and identical to the external key.
     * DAYS_LEFT_SINGULAR supplies the one-day form of the same sentence.
     */
    DAYS_LEFT("daysLeft", "daysLeft", "Quedan %days% días para cerrar el mes"),
    DAYS_LEFT_SINGULAR(
        "DAYS_LEFT_SINGULAR",
        "daysLeftSingular",
        "Queda %days% día para cerrar el mes"
    ),
    /**
     * The entries from here to SELECT_PRODUCT default to an empty string, so getConstant returns
     * that empty text when nothing is stored.
     */
    CONFIG_TITLE("configTitle", "name", ""),
    CONFIG_DESCRIPTION("configDescription", "selectPrompt", ""),
    SESSION_BUTTON("sessionBtn", "sessionStart", ""),
    SESSION_MUST_BE_STARTED("sessionMustBeStarted", "sessionMustBeStarted", ""),
    NO_PRODUCT_SELECTED("noProductSelected", "noProductSelected", ""),
    SELECT_PRODUCT("selectProduct", "selectProduct", ""),
    UPDATE_BUTTON("updateBtn", "updateBtn", "Actualizar"),
    UPDATE_TEXT(
        "updateTxt",
        "updateTxt",
        "Es necesario actualizar la aplicación para visualizar los datos"
    ),

    SHARED_PRODUCTS_KEY("shared_products_key", "sharedProductsKey"),

    MAX_VERSION_OR_BLOCK("MAX_VERSION_OR_BLOCK", "version"),
    APP_VERSION("app_config_version", "appConfigVersion"),
    /**
     * The only version entry with a default; getConstant yields "v1" when no value is stored.
     */
    API_VERSION("api_version", "apiVersion", "v1"),

    ALIAS_COLOR("aliasColor", "aliasColor"),
    USED_DATA_COLOR("usedDataColor", "usedDataColor");
}
