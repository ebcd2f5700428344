package ralbelor.fastmovers.feature.shared.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of a refused request's error body.
 */
class ErrorResponse {
    @SerializedName("message")
    @Expose
    var message: String? = null
}
