package com.brareto.consumptionwidget.api.interceptor

import android.content.Context
import android.util.Log
import com.brareto.consumptionwidget.ConsumptionWidget
import com.brareto.consumptionwidget.api.KrtTokenService
import com.brareto.consumptionwidget.api.TokenServiceGenerator
import com.brareto.consumptionwidget.constants.SharedPrefConstants.API_VERSION
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_AUTH_DATA_TOKEN
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_AUTH_DATA_TOKEN_EXPIRATION
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_AUTH_DATA_TOKEN_REFRESH
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_AUTH_DATA_TOKEN_REFRESH_EXPIRATION
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_CONFIG_CONSUMER_ID
import com.brareto.consumptionwidget.constants.SharedPrefConstants.KRT_CONFIG_CONSUMER_VERSION
import com.brareto.consumptionwidget.extensions.serverTimeToCalendar
import com.brareto.consumptionwidget.models.Token
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.joda.time.DateTime

/**
 * Adds the stored token headers to each request, and on 401, 403 or no usable token it refreshes
 * once and retries.
 */
class AuthInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestOriginal = chain.request()
        var newRequest = buildNewRequest(requestOriginal)
        // A null request means the token is missing or expired, and no call is made then.
        var response = newRequest?.let { chain.proceed(it) }
        if (response == null || response.code == 403 || response.code == 401) {
            //If there's no response or the response code is unauthorized, then update auth info before call
            response?.close()
           // The refresh runs synchronously on this thread, and there is only one retry, so a
           // second 401 or 403 is returned as is.
           updateAuth()
            // After update auth data, build new auth request with same content
            newRequest = buildNewRequest(requestOriginal)

            //If new request is null call to the same request that brought us here (should fail as unauthorized
            response = chain.proceed(newRequest ?: requestOriginal)
        }
        return response
    }

    /**
     * Makes a call to refresh the auth token using the stored refresh token.
     * If the call returns data, sets the new data as current auth
     */
    private fun updateAuth() {
        // The current token is sent along with the refresh token.
        val authToken = SharedPrefManager.getConstant(context, KRT_AUTH_DATA_TOKEN)
        val authRefreshToken = SharedPrefManager.getConstant(context, KRT_AUTH_DATA_TOKEN_REFRESH)
        val consumerId = SharedPrefManager.getConstant(context, KRT_CONFIG_CONSUMER_ID)
        val consumerVersion = SharedPrefManager.getConstant(context, KRT_CONFIG_CONSUMER_VERSION)
        //Call to refresh the token
        val updateTokenServiceCall = TokenServiceGenerator().createService(context, KrtTokenService::class.java, SharedPrefManager.getConstant(context, API_VERSION) ?: API_VERSION.default as String).retrieveTokenData(
            Token().apply {
                this.token = authRefreshToken
                this.horasValidez = 24
                this.minutosValidez = 1
            },
            authToken,
            consumerId,
            consumerVersion
        )
        //Call to get request response
        val responseCall = updateTokenServiceCall?.execute()
        //Cast response into KrtTokenService.NewTokenResponse obj
        val responseBody = responseCall?.body() as KrtTokenService.NewTokenResponse?

        //Set returned data as current token data
        responseBody?.run {
            // All four values are overwritten together, with null whenever the body carries no
            // token.
            Log.d("AuthInterceptor", "updateAuth | new auth data received")
            SharedPrefManager.setConstant(context, KRT_AUTH_DATA_TOKEN, token?.token)
            SharedPrefManager.setConstant(context, KRT_AUTH_DATA_TOKEN_REFRESH, token?.tokenRefresco)
            SharedPrefManager.setConstant(context, KRT_AUTH_DATA_TOKEN_EXPIRATION, token?.fechaExpiracionToken)
            SharedPrefManager.setConstant(context, KRT_AUTH_DATA_TOKEN_REFRESH_EXPIRATION, token?.fechaExpiracionTokenRefresco)
            ConsumptionWidget.getInstance()?.notifyUpdatedTokens()
        } ?: run {
            Log.d("AuthInterceptor", "updateAuth | response body: null")
        }
    }

    /**
     * Builds a new request with the same data that the original request with the same content.
     * Returns null if auth token data is not configured
     */
    private fun buildNewRequest(originalRequest: Request): Request? {
        //Recuperar la fecha de expiración del token
        val expirationDate = SharedPrefManager.getConstant(this.context, KRT_AUTH_DATA_TOKEN_EXPIRATION )

        //Si la fecha de expiración no es nula, pasar de Timestamp a Calendar, así se comprueba la fecha
        val expires: DateTime? = if (null != expirationDate) expirationDate.serverTimeToCalendar() else null

        //Comprobación de fecha de expiración: si el instante actual (NOW) es después a la fecha de expiración (el token caducó)
        if (null != expires && expires.isBeforeNow) {
            Log.d("AuthInterceptor", "buildNewRequest | token is expired (${expires.toInstant()})")
            return null
        }

        val authToken = SharedPrefManager.getConstant(context, KRT_AUTH_DATA_TOKEN)

        if (authToken.isNullOrEmpty()) {
            Log.d("AuthInterceptor", "buildNewRequest | token is NULL or EMPTY")
            return null
        }
        Log.d("AuthInterceptor", "buildNewRequest | token: [redacted]")
        Log.d("AuthInterceptor", "buildNewRequest | token expiration: ${expires?.toInstant()} (not expired)")
        // This header is always "widget", unlike the stored consumer id sent on refresh.
        val consumerId = "widget"
        Log.d("AuthInterceptor", "buildNewRequest | componenteConsumidor: $consumerId")
        // header() replaces any value the original request already had for these names.
        return originalRequest.newBuilder()
            .header("token", authToken ?: "")
            .header("componenteconsumidor", consumerId)
            .build()
    }
}
