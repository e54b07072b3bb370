/*
 * Builds the default API base URL at compile time from protocol, test environment as subdomain,
 * host, path and version, ending in a slash.
 */
package com.brivimex.scanner2.utils

object Defaults {

    private const val API_PROTOCOL = "https"
    private const val API_HOST = "backend.example"
    private const val API_PATH = "api"
    private const val API_VERSION = "v3"
    private const val API_ENVIRONMENT = Constants.Environments.TEST

    const val API_BASE_URL = "$API_PROTOCOL://$API_ENVIRONMENT.$API_HOST/$API_PATH/$API_VERSION/"
}
