/*
 * An empty class, with no fields, members or constructor parameters.
 */
package com.brivimex.scanner2.domain.model

class ApiResponse
