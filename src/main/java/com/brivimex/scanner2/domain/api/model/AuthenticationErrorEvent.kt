/*
 * Event class with no fields, so instances carry no data beyond their type.
 */
package com.brivimex.scanner2.domain.api.model

class AuthenticationErrorEvent
