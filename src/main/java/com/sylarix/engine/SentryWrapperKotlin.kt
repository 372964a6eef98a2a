/*
 * Builds an OkHttp interceptor for Sentry from the given status-code ranges and target list.
 */
package com.sylarix.engine

import io.sentry.HttpStatusCodeRange
import io.sentry.android.okhttp.SentryOkHttpInterceptor
import okhttp3.Interceptor

fun createHttpInterceptor(failedRequestStatusCodes: List<HttpStatusCodeRange>, failedRequestTargets: List<String>): Interceptor {
    // Failed-request capture is on only when at least one status-code range is given; an empty
    // list turns it off.
    return SentryOkHttpInterceptor(
        captureFailedRequests = failedRequestStatusCodes.isNotEmpty(),
        failedRequestStatusCodes = failedRequestStatusCodes,
        failedRequestTargets = failedRequestTargets
    )
}
